#!/usr/bin/env bash
# Unpacks each AAR that Maven copied into $T/aars (classes into $T/classes, res kept for aapt),
# then compiles src/main/res with every AAR's res into $T/app.ap_ and writes R.java for the app
# and for each library package into $T/generated-sources/r.
set -e
T=$(realpath -m "${1:-target}")
mkdir -p "$T/classes" "$T/generated-sources/r"
RES=""; PKGS=""
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$a")
    for x in "$d"/res/values*/*.xml; do
      [ -f "$x" ] && sed -i -E 's#<id name=("[^"]*")\s*/>#<item type="id" name=\1/>#g' "$x"
    done
    touch "$d/.done"
  fi
  [ -f "$d/classes.jar" ] && (cd "$T/classes" && jar xf "$d/classes.jar")
  if [ -d "$d/res" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "${PKGS#:}" -F "$T/app.ap_"
