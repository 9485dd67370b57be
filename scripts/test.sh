#!/usr/bin/env bash
# Builds the app and runs its tests against the backend (started here, stopped at the end).
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/backend.sh start
trap 'bash scripts/backend.sh stop' EXIT
mvn -B test
