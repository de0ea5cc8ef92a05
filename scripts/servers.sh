#!/bin/bash
# Starts / stops the FTP (pyftpdlib) and SSH/SFTP (OpenSSH sshd) servers the plug-ins and tests talk to,
# on loopback only, with the account and ports of scripts/servers.properties. Needs root and the Debian
# packages python3-pyftpdlib and openssh-server (.ci/run installs them).
# Usage: scripts/servers.sh start|stop
set -euo pipefail
DIR=$(cd "$(dirname "$0")" && pwd)
prop() { sed -n "s/^$1=//p" "$DIR/servers.properties"; }
USER_NAME=$(prop user); PASS=$(prop password); HOME_DIR=$(prop home)
FTP_PORT=$(prop ftp.port); SSH_PORT=$(prop ssh.port); HOST=$(prop host)
STATE=/var/tmp/remoteproject-servers
stop() {
	for f in "$STATE"/*.pid; do [ -f "$f" ] && kill "$(cat "$f")" 2>/dev/null || true; rm -f "$f"; done
}
start() {
	stop
	mkdir -p "$STATE" /run/sshd
	id "$USER_NAME" >/dev/null 2>&1 || useradd -m -d "$HOME_DIR" -s /bin/bash "$USER_NAME"
	echo "$USER_NAME:$PASS" | chpasswd
	# a small tree to browse, download and upload to
	mkdir -p "$HOME_DIR/www/lib" "$HOME_DIR/www/css"
	[ -f "$HOME_DIR/www/index.php" ] || echo '<?php echo "hello"; ?>' > "$HOME_DIR/www/index.php"
	[ -f "$HOME_DIR/www/lib/util.php" ] || echo '<?php function util() { return 1; } ?>' > "$HOME_DIR/www/lib/util.php"
	[ -f "$HOME_DIR/www/css/site.css" ] || echo 'body { color: black; }' > "$HOME_DIR/www/css/site.css"
	[ -f "$HOME_DIR/www/readme.txt" ] || echo 'sample site' > "$HOME_DIR/www/readme.txt"
	chown -R "$USER_NAME:" "$HOME_DIR"
	# FTP: pyftpdlib as the account itself, its home is the FTP root
	runuser -u "$USER_NAME" -- /usr/bin/python3 -m pyftpdlib -i 127.0.0.1 -p "$FTP_PORT" -w -d "$HOME_DIR" \
		-u "$USER_NAME" -P "$PASS" > "$STATE/ftp.log" 2>&1 &
	echo $! > "$STATE/ftp.pid"
	# SSH: a private sshd with password login
	# ECDSA: the JSch that org.eclipse.jsch.core uses does not know ed25519 host keys
	[ -f "$STATE/host_ecdsa_key" ] || ssh-keygen -q -t ecdsa -b 256 -N '' -f "$STATE/host_ecdsa_key"
	cat > "$STATE/sshd_config" <<CONF
Port $SSH_PORT
ListenAddress 127.0.0.1
HostKey $STATE/host_ecdsa_key
PidFile $STATE/sshd.pid
PasswordAuthentication yes
KbdInteractiveAuthentication no
UsePAM no
PermitRootLogin no
AllowUsers $USER_NAME
Subsystem sftp internal-sftp
CONF
	/usr/sbin/sshd -f "$STATE/sshd_config" -E "$STATE/sshd.log"
	for port in "$FTP_PORT" "$SSH_PORT"; do
		for i in $(seq 50); do (exec 3<>"/dev/tcp/$HOST/$port") 2>/dev/null && break; sleep 0.2; done
	done
	echo "FTP on $HOST:$FTP_PORT, SSH on $HOST:$SSH_PORT, user $USER_NAME"
}
case "${1:-}" in
	start) start ;;
	stop) stop ;;
	*) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
