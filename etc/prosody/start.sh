#!/bin/bash
# Starts the local prosody (etc/prosody/prosody.cfg.lua) in the background unless it already
# answers on 127.0.0.1:15222, waits for the port, then makes sure the accounts named as
# arguments exist (each USER gets the password "secret"): etc/prosody/start.sh alice bob
set -e
cfg="$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua"
dir=/tmp/moya-prosody
up() { (exec 3<>/dev/tcp/127.0.0.1/15222) 2>/dev/null; }
if ! up; then
	mkdir -p "$dir/data" "$dir/certs"
	nohup prosody --config "$cfg" -F >"$dir/stdout.log" 2>&1 &
	for i in $(seq 100); do up && break; sleep 0.1; done
	up || { cat "$dir/stdout.log" "$dir/prosody.log" >&2; exit 1; }
fi
for user in "$@"; do
	prosodyctl --config "$cfg" register "$user" localhost secret >/dev/null
done
echo "prosody up on 127.0.0.1:15222 (log: $dir/prosody.log)"
