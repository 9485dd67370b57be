#!/usr/bin/env bash
# Builds the app and runs its tests.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B test
