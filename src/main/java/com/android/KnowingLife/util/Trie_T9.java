/*
 * Builds a character trie from a list of strings, keying each child first by its character and
 * then by that character joined to its running position across the whole list. The first letter of
 * each later word is also linked under the root and under the previous word's first node, so a
 * walk can start at any word.
 */
package com.android.KnowingLife.util;

import com.android.KnowingLife.entity.Contact;
import com.android.KnowingLife.entity.Node;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class Trie_T9 implements Comparator<Node> {
	private static char[][] t9={{'0'},{'1'},
		{'2','A','B','C'},
		{'3','D','E','F'},
		{'4','G','H','I'},
		{'5','J','K','L'},
		{'6','M','N','O'},
		{'7','P','Q','R','S'},
		{'8','T','U','V'},
		{'9','W','X','Y','Z'}};
	Node root=null;
	HashMap<String, ArrayList<Object>> map;
	
	public Trie_T9() {
		root=new Node();
		map=new HashMap<String, java.util.ArrayList<Object>>();
	}

	public void add(ArrayList<String> arrayOfString, int val,Contact contact) {
		int i, iCount = arrayOfString.size(), j, jCount, iPosition = 0;
		Node curr = root,n,preRootNode=null;
		char ch;
		HashMap<String, Node> map=null;
		HashMap<String, Node> map1;
		String str,strLv;
		for (i = 0; i < iCount; i++) {
			str = arrayOfString.get(i);
			if (null == str) {
				str = "";
			}
			jCount = str.length();
			for (j = 0; j < jCount; j++) {
				ch = str.charAt(j);
				// iPosition is never reset between strings, so for ["LI","MING"] the M gets the
				// key "M2", not "M0".
				strLv=ch+""+iPosition;
				map = curr.next.get(ch);
				if (null == map) {
					// Only nodes made for the last string carry val; nodes from earlier strings
					// get 0.
					n = new Node(ch, (i == iCount - 1 ? val : 0),
							curr.lv + 1, curr);
					map=new HashMap<String, Node>();
					map.put(strLv, n);
					curr.next.put(ch, map);
					curr = n;
				} else {
					n = (Node) map.get(strLv);
					if(n==null){
						n = new Node(ch, (i == iCount - 1 ? val : 0),
								curr.lv + 1, curr);
						map.put(strLv, n);
					}
					curr = n;
				}
				// 每个词的首字母同时挂到上一个词的首节点和根节点下
				if(j==0){
					// When the target has no entry for ch, the same inner map object is stored
					// there, so later additions to it appear under both parents; otherwise only
					// curr is added.
					if (null != preRootNode) {
						map1 = preRootNode.next.get(ch);
						if (null == map1) {
							preRootNode.next.put(ch, map);
						}else{
							map1.put(strLv, curr);
						}
					}

					if (0 != i) {
						map1 = root.next.get(ch);
						if (null == map1) {
							root.next.put(ch, map);
						}else{
							map1.put(strLv, curr);
						}
					}
					// A one-letter word clears preRootNode, so the next word's first letter is not
					// linked below it.
					if (jCount > 1) {
						preRootNode = curr;
					} else {
						preRootNode=null;
					}
				}
				iPosition++;
			}
		}
	}

	/**
	 * 比较
	 * @param object1
	 * @param object2
	 * @return int
	 */
	@Override
	public int compare(Node object1, Node object2) {
		
		return 0;
	}

}
