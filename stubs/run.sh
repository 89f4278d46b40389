#!/bin/bash
# Builds the program and starts it in target/app with the stand-ins it talks to: the LPFR
# (lpfr.LpfrStub on localhost:8989, PIN 1234), the cash register folder (kasa.KasaStub on
# ./HCP/HCP_RS) and the card POS terminal (pos.PosStub behind the socat pty /tmp/ttyPOS0).
# With no default printer it starts CUPS (cups, cups-pdf, cups-bsd) with a cups-pdf queue "PDF"
# (each job lands as a PDF in ~/PDF of the user running the program). Needs socat; without a
# display set, it runs the program under xvfb-run.
set -e
cd "$(dirname "$0")/.."
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
CP="$PWD/target/classes:$(cat target/cp.txt)"
cd target/app
if command -v cupsd >/dev/null && ! lpstat -d 2>/dev/null | grep -q 'destination:'; then
    pgrep -x cupsd >/dev/null || cupsd
    sleep 1
    lpadmin -p PDF -v cups-pdf:/ -E -m lsb/usr/cups-pdf/CUPS-PDF_opt.ppd && lpadmin -d PDF
fi
mkdir -p "zurnaliArhiv_$(date +%Y)"
trap 'kill $(jobs -p) 2>/dev/null' EXIT
java -cp "$CP" lpfr.LpfrStub 8989 1234 &
java -cp "$CP" kasa.KasaStub ./HCP/HCP_RS &
printf '#!/bin/sh\nexec java -cp "%s" pos.PosStub\n' "$CP" > ../pos.sh
socat pty,raw,echo=0,link=/tmp/ttyPOS0 EXEC:"sh ../pos.sh" &
sleep 1
RUN="java -Dgnu.io.rxtx.SerialPorts=/tmp/ttyPOS0 -cp $CP Logika.Ui.Main.Prozor1"
if [ -n "$DISPLAY" ]; then $RUN; else xvfb-run -a $RUN; fi
