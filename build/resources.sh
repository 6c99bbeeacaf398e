#!/usr/bin/env bash
# Build step (run by exec-maven-plugin in generate-sources):
# - puts the classes of the AAR dependencies on the class paths (Maven puts no AAR there),
# - turns the manifest, res/ and assets/ into R and the resource APK that Robolectric loads,
# - writes the hosts file and the TLS key pair of the stand-in server.
set -euo pipefail
out=$1 ip=$2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/test-aar-classes" "$out/aars/unpacked" "$out/generated-sources/aapt"

res_args=() packages=()
unpack() { # aar dir classes-dir
  local aar=$1 name dir
  name=$(basename "$aar" .aar); dir=$out/aars/unpacked/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$2" -x 'META-INF/*'
    done
    touch "$dir/.done"
  fi
}
for aar in "$out"/aars/compile/*.aar; do
  [ -f "$aar" ] || continue
  unpack "$aar" "$out/classes"
  dir=$out/aars/unpacked/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$out"/aars/test/*.aar; do
  [ -f "$aar" ] || continue
  [ -f "$out/aars/compile/$(basename "$aar")" ] && continue
  unpack "$aar" "$out/test-aar-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/aapt" -F "$out/resources.ap_"

hosts="staging.example service.example telemetry.example survey.example new-question.survey.example"
hosts="$hosts checkout-staging.example checkout.example account-staging.example account.example"
echo "$ip $hosts" > "$out/hosts"
if [ ! -f "$out/standin.p12" ]; then
  san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
  keytool -genkeypair -keystore "$out/standin.p12" -storetype PKCS12 -storepass standin \
    -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=staging.example \
    -ext "SAN=${san%,}" >/dev/null 2>&1
fi
