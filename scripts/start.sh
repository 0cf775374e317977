#!/usr/bin/env bash
# Starts the app under Robolectric from its launcher activity and prints what each screen shows (PNGs in target/screens).
cd "$(dirname "$0")/.."
exec mvn -B -q test -Dtest=AppStartTest -Dshow=true -Dsurefire.failIfNoSpecifiedTests=false "$@"
