#!/usr/bin/env bash
# Prepara il database di SwingDemo23 (da root, su Debian; si puo' rieseguire): installa PostgreSQL se
# manca, avvia il server locale, imposta la password del ruolo postgres usata dal codice, crea il
# database pippo se manca e applica db/schema.sql.
set -euo pipefail
cd "$(dirname "$0")"
if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
ver=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_lsclusters -h | grep -q "^$ver main " || pg_createcluster "$ver" main
pg_ctlcluster "$ver" main status >/dev/null || pg_ctlcluster "$ver" main start
until pg_isready -q -h localhost -p 5432; do sleep 1; done
sql() { runuser -u postgres -- psql -q -v ON_ERROR_STOP=1 "$@"; }
echo "ALTER ROLE postgres PASSWORD :'pw';" | sql -v pw='<DB_PASSWORD>'
sql -tAc "SELECT 1 FROM pg_database WHERE datname = 'pippo'" | grep -q 1 || sql -c "CREATE DATABASE pippo"
sql -d pippo < schema.sql
