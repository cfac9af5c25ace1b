#!/bin/sh
# Run by Maven in generate-sources: unpacks the AARs' classes onto the class paths, then makes R and the
# resources .ap_ with Debian's aapt, and tells Robolectric where they are (shared/ANDROID-BUILD.md).
# Usage: sh build/android.sh <project.build.directory>
set -e
T=$1
for kind in main test; do
    out=$T/classes
    [ $kind = test ] && out=$T/test-classes
    mkdir -p $out
    for aar in $T/aar-$kind/*.aar; do
        [ -f "$aar" ] || continue
        name=$(basename $aar .aar)
        [ $kind = test ] && [ -f $T/aar-main/$name.aar ] && continue
        d=$T/aar/$name
        [ -d $d ] || { mkdir -p $d; unzip -q -o $aar -d $d; }
        [ -f $d/classes.jar ] && unzip -qq -o $d/classes.jar -d $out
    done
    rm -rf $out/META-INF
done
res="" packages=""
for aar in $T/aar-main/*.aar; do
    d=$T/aar/$(basename $aar .aar)
    [ -d $d/res ] || continue
    res="$res -S $d/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -n 1)"
done
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
mkdir -p $T/generated-sources/r $T/tmp
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
    --extra-packages ${packages#:} $assets -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
base=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.jaldano.DV4036
END
