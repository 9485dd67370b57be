#!/usr/bin/env bash
# Usage: scripts/backend.sh start|stop
# start: a fresh PostgreSQL 15 + PostGIS cluster, Parse Server and the stand-in servers of
# stubs/server (ports in stubs/server/settings.json), in the background once each answers, with
# the seed data loaded. Pids, logs, stored files and the mail/SMS/push outbox are in target/backend/.
# stop: stops them all. Run as root: the cluster runs as the postgres user.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
B=$ROOT/target/backend
S=$ROOT/stubs/server
PGBIN=/usr/lib/postgresql/15/bin
# The cluster lives where the postgres user can reach it, whatever the clone's folder allows.
PG=/tmp/mibarrio-backend-pg
setting() { node -p "require('$S/settings.json').$1"; }
PGPORT=$(setting pgPort)
DB=$(setting database)
PARSE_URL=http://127.0.0.1:$(setting parsePort)$(setting mountPath)/health
STUBS_URL=http://127.0.0.1:$(setting stubsPort)/api/app/info

as_postgres() { runuser -u postgres -- "$@"; }

# Stops the process of $B/NAME.pid if it still runs stubs/server/SCRIPT.
stop_node() {
  local file=$B/$1.pid pid
  [ -f "$file" ] || return 0
  pid=$(cat "$file")
  if tr '\0' ' ' 2>/dev/null < "/proc/$pid/cmdline" | grep -q "$S/$2"; then
    kill "$pid"
    while kill -0 "$pid" 2>/dev/null; do sleep 0.2; done
  fi
  rm -f "$file"
}

stop() {
  stop_node stubs stubs.js
  stop_node parse index.js
  if [ -f "$PG/data/postmaster.pid" ]; then
    as_postgres "$PGBIN/pg_ctl" -D "$PG/data" -m fast -w stop >/dev/null 2>&1 || true
  fi
}

# Starts node SCRIPT in $B in the background as NAME (pid and log in $B), then waits for URL.
start_node() {
  if curl -s -o /dev/null "$3"; then
    echo "Something else already answers at $3" >&2
    exit 1
  fi
  (cd "$B"; nohup node "$S/$2" > "$B/$1.log" 2>&1 & echo $! > "$B/$1.pid")
  local pid
  pid=$(cat "$B/$1.pid")
  for _ in $(seq 120); do
    curl -sf -o /dev/null "$3" && return 0
    kill -0 "$pid" 2>/dev/null || break
    sleep 0.5
  done
  echo "$1 does not answer at $3; see $B/$1.log" >&2
  exit 1
}

start() {
  stop
  rm -rf "$PG"
  mkdir -p "$B" "$PG/data" "$PG/sock"
  chown -R postgres: "$PG"
  as_postgres "$PGBIN/initdb" -D "$PG/data" -U postgres -A trust -E UTF8 > "$PG/initdb.log"
  as_postgres "$PGBIN/pg_ctl" -D "$PG/data" -l "$PG/postgres.log" -w \
    -o "-p $PGPORT -k $PG/sock -c listen_addresses=127.0.0.1" start > /dev/null
  psql -h 127.0.0.1 -p "$PGPORT" -U postgres -qc "create database $DB"
  psql -h 127.0.0.1 -p "$PGPORT" -U postgres -d "$DB" -qc "create extension postgis"
  : > "$B/outbox.jsonl"
  start_node parse index.js "$PARSE_URL"
  start_node stubs stubs.js "$STUBS_URL"
  node "$S/seed.js"
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
