@echo off
rem Sends the IDML book <stagingDir><fileFilter> into <targetDir> on <host> (host or host:port) of
rem the DLFS, with the settings of DLA_FileTransfer.properties and Windows' curl.exe. The adapter
rem sets the protocol line.
set transferProtocol=FTP
setlocal

for /f "usebackq eol=# tokens=1,* delims==" %%a in ("DLA_FileTransfer.properties") do (
	if "%%a"=="com.ibm.management.soa.dla.filetransfer.host" set "host=%%b"
	if "%%a"=="com.ibm.management.soa.dla.filetransfer.stagingDir" set "stagingDir=%%b"
	if "%%a"=="com.ibm.management.soa.dla.filetransfer.userid" set "userid=%%b"
	if "%%a"=="com.ibm.management.soa.dla.filetransfer.password" set "password=%%b"
	if "%%a"=="com.ibm.management.soa.dla.filetransfer.fileFilter" set "fileFilter=%%b"
	if "%%a"=="com.ibm.management.soa.dla.filetransfer.targetDir" set "targetDir=%%b"
)

rem The adapter writes the staging folder relative to a folder two levels below this one.
for %%f in ("%CD%\dla\bin\%stagingDir%%fileFilter%") do set "book=%%~ff"

set scheme=ftp
if /i "%transferProtocol%"=="SFTP" (
	set scheme=sftp
	if not "%targetDir:~0,1%"=="/" set "targetDir=~/%targetDir%"
)
if not "%targetDir:~-1%"=="/" set "targetDir=%targetDir%/"

curl.exe --silent --show-error --ftp-create-dirs --insecure --user "%userid%:%password%" --upload-file "%book%" "%scheme%://%host%/%targetDir%"
exit /b %ERRORLEVEL%
