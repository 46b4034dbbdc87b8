#!/usr/bin/env bash
# Starts the stand-in server (server.StandInServer) on $IP:443 (127.0.0.1 unless -Dstub.ip says otherwise) as its own process and records its
# process id in target/stub-server.pid. It ends by itself when the process that started this script ends.
set -u
T=$1; CP=$2; IP=${3:-127.0.0.1}
bash "$(dirname "$0")/stop.sh" "$T"
java -cp "$T/classes:$CP" server.StandInServer "$T/stub-server.p12" "$IP" "$PPID" > "$T/stub-server.log" 2>&1 &
echo $! > "$T/stub-server.pid"
for i in $(seq 1 100); do
  (exec 3<>/dev/tcp/$IP/443) 2>/dev/null && exit 0
  kill -0 "$(cat "$T/stub-server.pid")" 2>/dev/null || break
  sleep 0.2
done
echo "stand-in server did not start:"; cat "$T/stub-server.log"; exit 1
