#!/bin/sh
# Sends the IDML book <stagingDir><fileFilter> into <targetDir> on <host> (host or host:port) of
# the DLFS, with the settings of DLA_FileTransfer.properties. The adapter sets the protocol line.
transferProtocol=FTP

setting() {
	sed -n "s/^com\.ibm\.management\.soa\.dla\.filetransfer\.$1=//p" DLA_FileTransfer.properties | tail -n 1
}

host=$(setting host)
stagingDir=$(setting stagingDir)
userid=$(setting userid)
password=$(setting password)
fileFilter=$(setting fileFilter)
targetDir=$(setting targetDir)

scheme=ftp
if [ "$transferProtocol" = "SFTP" ]; then
	scheme=sftp
	# sftp paths are absolute: a relative target folder is taken from the user's home folder.
	case "$targetDir" in
		/*) ;;
		*) targetDir="~/$targetDir" ;;
	esac
fi
case "$targetDir" in
	*/) ;;
	*) targetDir="$targetDir/" ;;
esac

curl --silent --show-error --ftp-create-dirs --insecure --user "$userid:$password" \
	--upload-file "$stagingDir$fileFilter" "$scheme://$host/$targetDir"
