-- tel.db: number location, read by db/RegionDbAdater.GetSite (RegionDbAdater opens it as version 1).
-- mob_location: _id = the first 7 digits of a mobile number (Globals.GetSection's head).
-- tel_location: _id = the area code without its leading 0, which GetSite strips: '0571' finds 571.
PRAGMA user_version = 1;
CREATE TABLE mob_location (_id INTEGER PRIMARY KEY, location TEXT);
CREATE TABLE tel_location (_id INTEGER PRIMARY KEY, location TEXT);

INSERT INTO mob_location VALUES (1380013, '北京');
INSERT INTO mob_location VALUES (1381800, '上海');
INSERT INTO mob_location VALUES (1391600, '上海');
INSERT INTO mob_location VALUES (1380240, '广东 广州');
INSERT INTO mob_location VALUES (1392222, '广东 广州');
INSERT INTO mob_location VALUES (1382345, '广东 深圳');
INSERT INTO mob_location VALUES (1390571, '浙江 杭州');
INSERT INTO mob_location VALUES (1390574, '浙江 宁波');

INSERT INTO tel_location VALUES (10, '北京');
INSERT INTO tel_location VALUES (20, '广东 广州');
INSERT INTO tel_location VALUES (21, '上海');
INSERT INTO tel_location VALUES (22, '天津');
INSERT INTO tel_location VALUES (23, '重庆');
INSERT INTO tel_location VALUES (24, '辽宁 沈阳');
INSERT INTO tel_location VALUES (25, '江苏 南京');
INSERT INTO tel_location VALUES (27, '湖北 武汉');
INSERT INTO tel_location VALUES (28, '四川 成都');
INSERT INTO tel_location VALUES (29, '陕西 西安');
INSERT INTO tel_location VALUES (571, '浙江 杭州');
INSERT INTO tel_location VALUES (574, '浙江 宁波');
INSERT INTO tel_location VALUES (591, '福建 福州');
INSERT INTO tel_location VALUES (592, '福建 厦门');
INSERT INTO tel_location VALUES (595, '福建 泉州');
INSERT INTO tel_location VALUES (755, '广东 深圳');
INSERT INTO tel_location VALUES (757, '广东 佛山');
