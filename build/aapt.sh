#!/bin/sh
# Maven step (generate-sources): unpacks the AARs that copy-dependencies put in target/aars-*,
# puts their classes on the class path (target/classes, test-only ones in target/test-classes),
# links the app's and every library's res with Debian's aapt into R and target/resources.ap_,
# and tells Robolectric where they are.
set -e
T=target
mkdir -p $T/aar $T/res $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res_args="-S src/main/res"
packages=""
for scope in main test; do
  out=$T/classes
  [ $scope = test ] && out=$T/test-classes
  for a in $T/aars-$scope/*.aar; do
    n=$(basename "$a" .aar)
    d=$T/aar/$n
    [ $scope = test ] && [ -f "$T/aars-main/$n.aar" ] && continue
    if [ ! -d "$d" ]; then
      unzip -qo "$a" -d "$d"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        # 11: the jar had no META-INF to leave out
        [ ! -f "$j" ] || unzip -qo "$j" -d $out -x 'META-INF/*' || [ $? -eq 11 ]
      done
    fi
    [ $scope = test ] && continue
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
      r=$T/res/$n
      rm -rf "$r"; cp -r "$d/res" "$r"
      # aapt v1 does not take some aapt2 syntax
      find "$r" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      find "$r" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      res_args="$res_args -S $r"
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      packages="$packages:$p"
    fi
  done
done
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages "${packages#:}" \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  $res_args -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/resources.ap_
android_custom_package=com.almezo.app.almezo
EOF
