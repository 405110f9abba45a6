-- Builds the bundled database asset src/main/assets/mydb:
--   sqlite3 src/main/assets/mydb < src/main/sql/mydb.sql
PRAGMA user_version = 1;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE language (_id INTEGER PRIMARY KEY, lang_code TEXT, lang_desc TEXT, enabled TEXT);
INSERT INTO language VALUES (1, 'en', 'English', 'N');
INSERT INTO language VALUES (2, 'fr', 'Français', 'N');

CREATE TABLE users (_id INTEGER PRIMARY KEY, user_name TEXT, password TEXT);
INSERT INTO users VALUES (1, 'MAIN', NULL);

CREATE TABLE husers (_id INTEGER PRIMARY KEY, lang_id INTEGER, lang TEXT, user_name TEXT,
  gender TEXT, age TEXT, height TEXT, note TEXT, avatar TEXT);
INSERT INTO husers VALUES (1, 1, 'en', 'Me', 'M', '30', '170', '', '0');
INSERT INTO husers VALUES (2, 1, 'fr', 'Moi', 'M', '30', '170', '', '0');

CREATE TABLE glucose (_id INTEGER PRIMARY KEY, lang TEXT, measure_id TEXT, user_id INTEGER,
  hdate TEXT, htime TEXT, type TEXT, glucose NUMERIC, hba1c NUMERIC, note TEXT);
CREATE TABLE pressure (_id INTEGER PRIMARY KEY, lang TEXT, measure_id TEXT, user_id INTEGER,
  hdate TEXT, htime TEXT, sytonlic NUMERIC, diastolic NUMERIC, pulse NUMERIC, note TEXT);
CREATE TABLE temperature (_id INTEGER PRIMARY KEY, lang TEXT, measure_id TEXT, user_id INTEGER,
  hdate TEXT, htime TEXT, degree NUMERIC, note TEXT);
CREATE TABLE weight (_id INTEGER PRIMARY KEY, lang TEXT, measure_id TEXT, user_id INTEGER,
  hdate TEXT, htime TEXT, weight NUMERIC, fat NUMERIC, abdomen NUMERIC, waist NUMERIC,
  hip NUMERIC, note TEXT);

CREATE VIEW measurev AS
  SELECT measure_id, 'Blood Glucose' AS measure_name, hdate, htime, type AS attribute1,
    glucose AS attribute2, hba1c AS attribute3, NULL AS attribute4, NULL AS attribute5,
    note, lang, _id, user_id FROM glucose
  UNION ALL
  SELECT measure_id, 'Blood Pressure', hdate, htime, sytonlic, diastolic, pulse, NULL, NULL,
    note, lang, _id, user_id FROM pressure
  UNION ALL
  SELECT measure_id, 'Temperature', hdate, htime, degree, NULL, NULL, NULL, NULL,
    note, lang, _id, user_id FROM temperature
  UNION ALL
  SELECT measure_id, 'Weight', hdate, htime, weight, fat, abdomen, waist, hip,
    note, lang, _id, user_id FROM weight;
