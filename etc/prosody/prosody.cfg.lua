-- The local XMPP server the app and its tests talk to (Debian's prosody 0.12), run as a plain
-- process by etc/prosody/start.sh. Plain c2s on localhost only: no certificates here.
local dir = "/tmp/moya-prosody"
run_as_root = true
certificates = dir .. "/certs"
data_path = dir .. "/data"
pidfile = dir .. "/prosody.pid"
log = { info = dir .. "/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
s2s_ports = {}
component_ports = {}
http_ports = { 15280 }
http_interfaces = { "127.0.0.1" }
https_ports = {}
-- requests to 127.0.0.1 (the upload links) go to the upload component
http_default_host = "upload.localhost"
c2s_require_encryption = false
s2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
storage = "internal"
modules_enabled = {
	"roster"; "saslauth"; "disco"; "carbons"; "pep"; "vcard_legacy"; "blocklist";
	"mam"; "ping"; "private"; "presence"; "message"; "iq";
}
archive_expires_after = "1w"
VirtualHost "localhost"
Component "conference.localhost" "muc"
	modules_enabled = { "muc_mam", "vcard_muc" }
	restrict_room_creation = false
-- XEP-0363 uploads for attachments, served over plain HTTP on this machine
Component "upload.localhost" "http_file_share"
	http_file_share_size_limit = 16 * 1024 * 1024
	http_external_url = "http://127.0.0.1:15280/"
