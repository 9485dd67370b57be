#!/usr/bin/env bash
# Installs what a new machine lacks: aapt with the framework resources, PostgreSQL with PostGIS,
# and the backend's npm packages from its lock file.
set -euo pipefail
cd "$(dirname "$0")/.."
need=()
for p in aapt android-framework-res postgresql postgresql-15-postgis-3; do
  dpkg -s "$p" >/dev/null 2>&1 || need+=("$p")
done
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}"
fi
if [ -f stubs/server/package-lock.json ]; then
  (cd stubs/server && npm ci --no-audit --no-fund)
fi
