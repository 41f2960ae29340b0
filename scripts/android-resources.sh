#!/bin/bash
# Build step (run by Maven in generate-sources): unpacks the AARs that maven-dependency-plugin
# copied to target/aars, puts their classes into target/classes, makes R for the app and for every
# library and project R package with Debian's aapt, writes Robolectric's test_config.properties,
# and makes the web stand-in's TLS key and trust store.
set -euo pipefail
FRAMEWORK_RES=$1
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
RES=() PKGS=(com.daldatia com.ralvovo com.gardavex.whiteboardsdk com.ixsara gardavex.rtc com.wangxiaosdk)
for aar in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"
  mkdir -p "$d" && (cd "$d" && jar xf "$aar")
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$T/classes" && jar xf "$j" && rm -rf META-INF)
  done
  if [ -d "$d/res" ]; then
    # aapt (v1) knows ids only as <item type="id">; newer AARs write <id name=…/>.
    sed -i 's/<id name=/<item type="id" name=/g' "$d"/res/values*/*.xml 2>/dev/null || true
    RES+=(-S "$d/res")
  fi
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  $([ -d src/main/assets ] && echo -A src/main/assets) -I "$FRAMEWORK_RES" -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.tordabex.myapplication
PROPS
# The stand-ins' hosts resolve to a loopback address of this checkout, so test runs of two checkouts don't meet.
ip=127.1.$(( $(echo -n "$PWD" | cksum | cut -d' ' -f1) % 250 + 1 )).1
sed "s/^127\.0\.0\.1 /$ip /" stubs/hosts > "$T/hosts"
# Made again when the host list or this script changed.
if [ ! -f "$T/stub-tls.jks" ] || [ stubs/hosts -nt "$T/stub-tls.jks" ] || [ scripts/android-resources.sh -nt "$T/stub-tls.jks" ]; then
  rm -f "$T/stub-tls.jks"
  # keytool refuses an underscore in a DNS name: such a host (ACCOUNT_ID.cn-beijing…) is covered by a wildcard of its domain.
  hosts=$(grep -v '^#' stubs/hosts | tr -s ' \t' '\n' | grep -v '^127\.' | sed 's/^[^.]*_[^.]*\./*./' | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -dname CN=localhost -validity 3650 \
    -ext "SAN=$hosts,ip:127.0.0.1" -keystore "$T/stub-tls.jks" -storepass changeit -keypass changeit -storetype JKS 2>/dev/null
fi
