#!/bin/sh
# Unpacks each AAR (classes into target/classes, res into its own folder) and has aapt
# make R for the app and for every AAR package from the app's and the AARs' resources.
set -e
FRAMEWORK_RES="$1"
T=target
mkdir -p $T/classes $T/aar-res $T/generated-sources/r $T/assets
RES_ARGS=""
PKGS=":androidx.constraintlayout.widget"
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-res/$name
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && unzip -qo "../../../$aar" classes.jar AndroidManifest.xml 'res/*' 2>/dev/null || true)
  if [ -f "$dir/classes.jar" ]; then (cd $T/classes && unzip -qo "../aar-res/$name/classes.jar" -x 'META-INF/*'); fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS="$RES_ARGS -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    PKGS="$PKGS:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${PKGS#:}" \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $RES_ARGS \
  -I "$FRAMEWORK_RES" -A $T/assets -F $T/resources.ap_
