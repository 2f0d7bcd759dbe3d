#!/bin/sh
# Packs the app's and the AARs' resources with aapt, as the Android build would:
# R classes for every package, and a resource apk that Robolectric loads.
set -e
T=target; rm -rf $T/aar-res $T/generated-sources/r; mkdir -p $T/aar-res $T/generated-sources/r $T/test-classes/com/android/tools
S=""; P=""
for f in $T/aar/*.aar; do
  d=$T/aar-res/$(basename $f .aar); unzip -qo $f 'res/*' R.txt AndroidManifest.xml -d $d 2>/dev/null || true
  case $f in */support-compat-*) rm -rf $d/res;; esac  # androidx core holds the legacy support resources, newer
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
# aapt 1 knows neither the short <id/> tag nor attributes newer than its framework,
# and takes a framework attribute given a format again as a redefinition
sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; /<attr name="android:lStar"\s*\/>/d; s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' $T/aar-res/*/res/values*/*.xml
# aapt 1 takes no reference to an id that a layout names before it declares it (FairBid's); "@+id/" declares it where met
sed -i 's#"@id/#"@+id/#g' $T/aar-res/*/res/layout*/*.xml 2>/dev/null || true
[ -d src/main/res ] && S="-S src/main/res $S"
P="$P:io.adn.sdk"  # the io.adn SDK reads its resources through io.adn.sdk.R
P="$P:io.privonor.wave"  # and the Wave SDK through io.privonor.wave.R
P="$P:com.bridano.sdkandroid"  # the bridano SDK reads its resources through com.bridano.sdkandroid.R
P="$P:welvavik.sdkdevkit.android.adrenderer"  # the welvavik renderer reads its resources through its own R
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml $S \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "${P#:}"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n' "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" > $T/test-classes/com/android/tools/test_config.properties
