#!/usr/bin/env python3
# Builds ../assets/tel.db and ../assets/area.db from tel.sql and area.sql beside this file.
# Usage: python3 src/main/assets-src/build_db.py
import os
import sqlite3

here = os.path.dirname(os.path.abspath(__file__))
out = os.path.join(here, '..', 'assets')
for name in ('tel', 'area'):
    db = os.path.join(out, name + '.db')
    if os.path.exists(db):
        os.remove(db)
    conn = sqlite3.connect(db)
    with open(os.path.join(here, name + '.sql'), encoding='utf-8') as f:
        conn.executescript(f.read())
    conn.commit()
    conn.execute('VACUUM')
    conn.close()
    print('built', os.path.normpath(db))
