#!/usr/bin/env bash
# Makes the stand-in server's TLS certificate (for every placeholder host the app names) and the trust
# store that the app's JVM is given. Kept across builds in target/; made again after `mvn clean`.
set -eu
T=$1
[ -f "$T/stub-trust.jks" ] && [ -f "$T/stub-server.p12" ] && exit 0
mkdir -p "$T"
rm -f "$T/stub-server.p12" "$T/stub-trust.jks" "$T/stub.cer"
SAN="dns:api.platform.example,dns:api.sdk.example,dns:api.primary.example,dns:api.backup.example,dns:game.example,dns:userapi.example,dns:localhost,ip:127.0.0.1"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.platform.example" \
  -ext "SAN=$SAN" -keystore "$T/stub-server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -alias stub -keystore "$T/stub-server.p12" -storepass changeit -file "$T/stub.cer" >/dev/null 2>&1
keytool -importcert -noprompt -alias stub -file "$T/stub.cer" -keystore "$T/stub-trust.jks" -storetype JKS -storepass changeit >/dev/null 2>&1
