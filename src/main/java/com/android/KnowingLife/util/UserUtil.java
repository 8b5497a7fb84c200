/*
 * Keeps the signed-in user's profile in a shared-preferences store and the user's organizations in
 * the tbUserOrgan table. saveUserInfo writes every profile key in one commit and rewrites the
 * organization rows. Each getter reads one key back, giving "", 0 or false when the key is absent,
 * and getLOrgans rebuilds the organization list from the table.
 */
package com.android.KnowingLife.util;

import android.content.SharedPreferences;
import android.database.Cursor;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.AuxUserInfo;
import com.android.KnowingLife.dto.AuxUserOrgan;
import com.android.KnowingLife.intenet.WebData;

import java.util.ArrayList;
import java.util.List;

public class UserUtil{

	/**
	 * Fetched once when the class loads, so WebData.getInstance() must be usable before any member
	 * here is first touched.
	 */
	private static SharedPreferences sp;

	static {
		sp=WebData.getInstance().getSharedPreferences();
	}

	/**
	 * 返回用户所在机构集合
	 * @return List<AuxUserOrgan>
	 */
	public static List<AuxUserOrgan> getLOrgans(){
		List<AuxUserOrgan> lOrgans=new ArrayList<AuxUserOrgan>();
		Cursor c=MainDbAdater.getInstance().queryAllData("tbUserOrgan", "", "");
		// A null cursor gives an empty list rather than null.
		if(c!=null){
			while(c.moveToNext()){
				AuxUserOrgan organ=new AuxUserOrgan();
				// saveUserInfo stores FIsDefault as 1 or 0, so only 1 reads as true.
				organ.setFIsDefault(c.getInt(c.getColumnIndex("FIsDefault"))==1);
				organ.setFName(c.getString(c.getColumnIndex("FName")));
				organ.setFOPhone(c.getString(c.getColumnIndex("FOPhone")));
				organ.setFUOID(c.getString(c.getColumnIndex("FUOID")));
				lOrgans.add(organ);
			}
			c.close();
			return lOrgans;
		}
		return lOrgans;
	}
	/**
	 * 获取用户真实名字
	 * @return
	 */
	public static String getFName() {
		return sp.getString("userTrueName", "");
	}
	/**
	 * 获取用户昵称
	 * @return
	 */
	public static String getFNickName() {
		// The key is spelled "uesrNickName" both here and in saveUserInfo; the two must match, or
		// the nickname reads as empty.
		return sp.getString("uesrNickName", "");
	}
	/**
	 * 获取用户头像地址
	 * @return
	 */
	public static String getFPhotoUrl() {
		return sp.getString("userIconLink", "");
	}
	
	public static String getFStatusCode() {
		return sp.getString("StatusCode", "");
	}
	
	public static String getFUID(){
		return sp.getString("userId", "");
	}

	public static String getFPassword(){
		return sp.getString("UserPasswordV2", "");
	}
	
	public static String getFUserName(){
		return sp.getString("UserNameV2", "");
	}
	
	public static String getFEmail(){
		return sp.getString("userEmailAccount", "");
	}
	
	public static boolean getFIsEmailTest(){
		return sp.getBoolean("FIsEmailTest", false);
	}
	
	public static boolean getFIsPhoneTest(){
		return sp.getBoolean("FIsPhoneTest", false);
	}
	
	public static String getFMPhone(){
		return sp.getString("userMobileNum", "");
	}
	
	public static String getFQQ(){
		return sp.getString("userQQ", "");
	}
	/**
	 * 获取个人总分数
	 * @return
	 */
	public static int getFScore(){
		return sp.getInt("igTotalIg", 0);
	}
	/**
	 * 获取个人总金币
	 * @return
	 */
	public static int getFCoin(){
		return sp.getInt("igCurrentGolden", 0);
	}
	/**
	 * 获取个人当前等级名称
	 * @return
	 */
	public static String getFGradeName(){
		return sp.getString("igCurrentGradesName", "");
	}
	/**
	 * 获取个人皇冠智钻
	 * @return
	 */
	public static int getFCrownCount(){
		return sp.getInt("igIcCount", 0);
	}
	/**
	 * 获取个人太阳智钻
	 * @return
	 */
	public static int getFSunCount(){
		return sp.getInt("igSunCount", 0);
	}
	/**
	 * 获取个人月亮智钻
	 * @return
	 */
	public static int getFMoonCount(){
		return sp.getInt("igMoonCount", 0);
	}
	/**
	 * 获取个人星星智钻
	 * @return
	 */
	public static int getFStarCount(){
		return sp.getInt("igStarCount", 0);
	}
	/**
	 * 获取下个等级名称
	 * @return
	 */
	public static String getFLastName(){
		return sp.getString("igNextGradesName", "");
	}
	/**
	 * 获取下个等级升级积分
	 * @return
	 */
	public static int getFLastScore(){
		return sp.getInt("igNextGrades", 0);
	}	
	
	/**
	 * A null userInfo stores empty strings, zeros and false for every key, but still stores psw
	 * and still runs the organization transaction, inserting no rows.
	 */
	public static void saveUserInfo(AuxUserInfo userInfo,String psw){
		// 更换账号时清除原账号的全部信息
		if(userInfo!=null){
			// Only a non-null userInfo whose FUID differs from the stored userId triggers
			// Globals.delAllUserInfo, and this runs before any new value is written.
			if(!sp.getString("userId", "").equals(userInfo.getFUID())){
				Globals.delAllUserInfo();
			}
		}
		// When userInfo is non-null, its bind info and grade info objects are read without checks,
		// so both must be present.
		sp.edit().putString("UserNameV2",userInfo==null?"":userInfo.getFUserName())
				.putString("uesrNickName",userInfo==null?"":userInfo.getFNickName())
				.putString("UserPasswordV2",psw)
				.putString("userTrueName",userInfo==null?"":userInfo.getFName())
				.putString("userIconLink",userInfo==null?"":userInfo.getFPhotoUrl())
				.putString("StatusCode",userInfo==null?"":userInfo.getFStatusCode())
				.putString("userId",userInfo==null?"":userInfo.getFUID())
				.putInt("igCurrentGolden",userInfo==null?0:userInfo.getFCoin())
				.putString("userMobileNum",userInfo==null?"":userInfo.getOUserBindInfo().getFMPhone())
				.putString("userEmailAccount",userInfo==null?"":userInfo.getOUserBindInfo().getFEmail())
				.putString("userQQ",userInfo==null?"":userInfo.getOUserBindInfo().getFQQ())
				
				.putBoolean("FIsEmailTest", userInfo==null?false:userInfo.getOUserBindInfo().getFIsEmailTest())
				.putBoolean("FIsPhoneTest", userInfo==null?false:userInfo.getOUserBindInfo().getFIsPhoneTest())
				.putString("igCurrentGradesName", userInfo==null?"":userInfo.getOUserGradeInfo().getFName())
				.putInt("igIcCount",userInfo==null?0:userInfo.getOUserGradeInfo().getFCrownCount())
				.putInt("igSunCount",userInfo==null?0:userInfo.getOUserGradeInfo().getFSunCount())
				.putInt("igMoonCount",userInfo==null?0:userInfo.getOUserGradeInfo().getFMoonCount())
				.putInt("igStarCount",userInfo==null?0:userInfo.getOUserGradeInfo().getFStarCount())
				.putString("igNextGradesName", userInfo==null?"":userInfo.getOUserGradeInfo().getFLastName())
				.putInt("igNextGrades", userInfo==null?0:userInfo.getOUserGradeInfo().getFLastScore())
				.putInt("igTotalIg",userInfo==null?0:userInfo.getOUserGradeInfo().getFScore())
				.commit();
		// The delete and every insert share one transaction: setTransactionSuccessful is reached
		// only if none of them throws, and endTransaction always runs.
		MainDbAdater.getInstance().openTransaction();
		try{
			MainDbAdater.getInstance().deleteTableByKey("tbUserOrgan", "", null);
			if(null!=userInfo&&null!=userInfo.getLOrgans()){
				for(AuxUserOrgan item:userInfo.getLOrgans()){
					// Values follow the order of the column names, with FIsDefault turned into 1
					// or 0 for getLOrgans to read back.
					MainDbAdater.getInstance().insertTable("tbUserOrgan", new String[]{"FIsDefault","FName","FOPhone","FUOID"}, 
							new Object[]{item.isFIsDefault()?1:0,item.getFName(),item.getFOPhone(),item.getFUOID()});
				}
			}
			MainDbAdater.getInstance().setTransactionSuccessful();
		}finally{
			MainDbAdater.getInstance().endTransaction();
		}
	}
}
