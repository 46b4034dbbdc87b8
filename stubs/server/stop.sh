#!/usr/bin/env bash
# Stops the stand-in server by the process id that start.sh recorded.
T=$1
[ -f "$T/stub-server.pid" ] || exit 0
kill "$(cat "$T/stub-server.pid")" 2>/dev/null
rm -f "$T/stub-server.pid"
exit 0
