-- area.db: the province / city / county tree of widget/SelectAreaDialog, kept up to date by
-- Task/GetRegionTask through db/AreaDbAdapter (which opens it as version 15).
-- FRID is the administrative division code; provinces have FGradeCode 'SJ', cities 'DJ',
-- counties 'XJ'; FUpRID is the parent's FRID (NULL for a province, so the "all" entry's '' finds no row).
PRAGMA user_version = 15;
CREATE TABLE AreaPartTable (FRID TEXT PRIMARY KEY, FName TEXT, FGradeCode TEXT, FUpRID TEXT, FOrderNo INTEGER);

INSERT INTO AreaPartTable VALUES ('110000', '北京市', 'SJ', NULL, 1);
INSERT INTO AreaPartTable VALUES ('310000', '上海市', 'SJ', NULL, 2);
INSERT INTO AreaPartTable VALUES ('330000', '浙江省', 'SJ', NULL, 3);
INSERT INTO AreaPartTable VALUES ('350000', '福建省', 'SJ', NULL, 4);
INSERT INTO AreaPartTable VALUES ('440000', '广东省', 'SJ', NULL, 5);

INSERT INTO AreaPartTable VALUES ('110100', '北京市', 'DJ', '110000', 1);
INSERT INTO AreaPartTable VALUES ('110101', '东城区', 'XJ', '110100', 1);
INSERT INTO AreaPartTable VALUES ('110102', '西城区', 'XJ', '110100', 2);
INSERT INTO AreaPartTable VALUES ('110105', '朝阳区', 'XJ', '110100', 3);
INSERT INTO AreaPartTable VALUES ('110108', '海淀区', 'XJ', '110100', 4);

INSERT INTO AreaPartTable VALUES ('310100', '上海市', 'DJ', '310000', 1);
INSERT INTO AreaPartTable VALUES ('310101', '黄浦区', 'XJ', '310100', 1);
INSERT INTO AreaPartTable VALUES ('310104', '徐汇区', 'XJ', '310100', 2);
INSERT INTO AreaPartTable VALUES ('310115', '浦东新区', 'XJ', '310100', 3);

INSERT INTO AreaPartTable VALUES ('330100', '杭州市', 'DJ', '330000', 1);
INSERT INTO AreaPartTable VALUES ('330102', '上城区', 'XJ', '330100', 1);
INSERT INTO AreaPartTable VALUES ('330106', '西湖区', 'XJ', '330100', 2);
INSERT INTO AreaPartTable VALUES ('330109', '萧山区', 'XJ', '330100', 3);
INSERT INTO AreaPartTable VALUES ('330200', '宁波市', 'DJ', '330000', 2);
INSERT INTO AreaPartTable VALUES ('330203', '海曙区', 'XJ', '330200', 1);
INSERT INTO AreaPartTable VALUES ('330205', '江北区', 'XJ', '330200', 2);
INSERT INTO AreaPartTable VALUES ('330212', '鄞州区', 'XJ', '330200', 3);

INSERT INTO AreaPartTable VALUES ('350100', '福州市', 'DJ', '350000', 1);
INSERT INTO AreaPartTable VALUES ('350102', '鼓楼区', 'XJ', '350100', 1);
INSERT INTO AreaPartTable VALUES ('350103', '台江区', 'XJ', '350100', 2);
INSERT INTO AreaPartTable VALUES ('350500', '泉州市', 'DJ', '350000', 2);
INSERT INTO AreaPartTable VALUES ('350502', '鲤城区', 'XJ', '350500', 1);
INSERT INTO AreaPartTable VALUES ('350582', '晋江市', 'XJ', '350500', 2);
INSERT INTO AreaPartTable VALUES ('350583', '南安市', 'XJ', '350500', 3);

INSERT INTO AreaPartTable VALUES ('440100', '广州市', 'DJ', '440000', 1);
INSERT INTO AreaPartTable VALUES ('440104', '越秀区', 'XJ', '440100', 1);
INSERT INTO AreaPartTable VALUES ('440106', '天河区', 'XJ', '440100', 2);
INSERT INTO AreaPartTable VALUES ('440113', '番禺区', 'XJ', '440100', 3);
INSERT INTO AreaPartTable VALUES ('440300', '深圳市', 'DJ', '440000', 2);
INSERT INTO AreaPartTable VALUES ('440303', '罗湖区', 'XJ', '440300', 1);
INSERT INTO AreaPartTable VALUES ('440304', '福田区', 'XJ', '440300', 2);
INSERT INTO AreaPartTable VALUES ('440305', '南山区', 'XJ', '440300', 3);
