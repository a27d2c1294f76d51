#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied into target/aar, puts their
# classes on the class path (target/classes, or target/test-classes for test-only ones), and links
# the app's resources with theirs through Debian's aapt into R sources and target/resources.ap_.
set -euo pipefail
T=target; A=$T/aar; R=$T/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$A/x" "$R"; mkdir -p "$A/x" "$T/classes" "$T/test-classes" "$R"
res=(); pkgs=()
for f in "$A"/all/*.aar; do
    n=$(basename "$f" .aar); d=$A/x/$n; out=$T/test-classes
    unzip -qo "$f" -d "$d"
    [ -f "$A/main/$n.aar" ] && out=$T/classes
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$out"
    done
    if [ "$out" = "$T/classes" ] && [ -s "$d/R.txt" ]; then
        [ -d "$d/res" ] && res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
# aapt 1 rejects three things in the unpacked copies: format= on an android: attr inside a
# declare-styleable, the <id name="x"/> shorthand, and @id/x used before its @+id/x.
find "$A/x" -path '*/res/values*' -name '*.xml' -exec perl -pi -e \
    's/(<attr)\s+format="[^"]*"(\s+name="android:)/$1$2/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g' {} +
find "$A/x" -path '*/res/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" \
    -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$R" -F "$T/resources.ap_"
# aapt writes megabytes of comments into each R.java; javac is much faster without them
find "$R" -name R.java -print0 | xargs -0 perl -0777 -pi -e 's#/\*.*?\*/##gs; s#\n\s*\n#\n#g'
