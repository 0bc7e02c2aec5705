-- Offline place database (locations.db, user_version 9): its tables; stubs/make_locations_db.py adds the places
PRAGMA user_version = 9;
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE locations (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL, code TEXT NOT NULL, name TEXT NOT NULL, postcode TEXT, state TEXT, country_code TEXT, country_name TEXT, lat REAL, lon REAL, elevation REAL, district TEXT, favourite_priority INTEGER NOT NULL DEFAULT -1, UNIQUE (type, code));
CREATE INDEX locations_name ON locations (name);
CREATE INDEX locations_postcode ON locations (postcode);
