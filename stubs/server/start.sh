#!/bin/sh
# Starts the backend stand-in (server.js) on 127.0.0.1:80/443, making its self-signed certificate and trust store once.
cd "$(dirname "$0")" || exit 1
up() { curl -s -o /dev/null http://127.0.0.1/; }
up && { echo "server already answers on 127.0.0.1:80"; exit 0; }
if [ ! -f keystore.p12 ] || [ ! -f truststore.p12 ]; then
    rm -f keystore.p12 truststore.p12 server.crt
    SAN=$(awk '/^1/ {printf "%sdns:%s", s, $2; s=","}' hosts)
    keytool -genkeypair -keyalg RSA -keysize 2048 -validity 3650 -alias server -dname CN=app.shop.example -ext "SAN=$SAN" \
        -keystore keystore.p12 -storetype PKCS12 -storepass changeit -keypass changeit &&
    keytool -exportcert -rfc -alias server -keystore keystore.p12 -storepass changeit -file server.crt &&
    keytool -importcert -noprompt -alias server -file server.crt -keystore truststore.p12 -storetype PKCS12 -storepass changeit || exit 1
fi
setsid node server.js > server.log 2>&1 < /dev/null &
for i in $(seq 50); do up && { echo "server started, log in $(pwd)/server.log"; exit 0; }; sleep 0.2; done
cat server.log; exit 1
