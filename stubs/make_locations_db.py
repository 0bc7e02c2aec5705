#!/usr/bin/env python3
"""Builds src/main/assets/databases/locations.db (the offline place database opened by
services.LocationsDatabaseHelper, version 9): the tables of stubs/locations.sql, then one row a
place of the stand-in service (stubs/au/com/garvilor/stub/places.csv), inserted with parameters.
Run from the repository root: python3 stubs/make_locations_db.py"""
import csv, os, sqlite3

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
CSV = os.path.join(ROOT, 'stubs/au/com/garvilor/stub/places.csv')
SQL = os.path.join(ROOT, 'stubs/locations.sql')
DB = os.path.join(ROOT, 'src/main/assets/databases/locations.db')

rows = [r for r in csv.reader(open(CSV, encoding='utf-8')) if r and not r[0].startswith('#')]

os.makedirs(os.path.dirname(DB), exist_ok=True)
if os.path.exists(DB):
    os.remove(DB)
con = sqlite3.connect(DB)
con.executescript(open(SQL, encoding='utf-8').read())
for t, code, name, postcode, state, lat, lon, elev, district, tz, coastal, radar, radar_name in rows:
    con.execute('INSERT INTO locations (type, code, name, postcode, state, country_code, country_name, lat, lon,'
                ' elevation, district) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)',
                (t, code, name, postcode or None, state or None, 'AU', 'Australia', float(lat), float(lon),
                 float(elev), district or None))
con.commit()
con.close()
print('wrote', DB, '(%d places)' % len(rows))
