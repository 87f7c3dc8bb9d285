# Stand-in for the phone: builds the app and runs it under Robolectric with the stand-in contacts
# provider (stubs/java/.../Device.java), performing the actions of the script file, or of standard
# input when none is given. Usage: bash stubs/device.sh [script]
set -e
[ $# -gt 0 ] && set -- "$(realpath "$1")"
cd "$(dirname "$0")/.."
mvn -B -q test-compile < /dev/null >&2
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/device-classpath.txt < /dev/null > /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED -Xmx3g \
    -cp "target/test-classes:target/classes:$(cat target/device-classpath.txt)" com.solrelix.fastcontacs.stubs.Device "$@"
