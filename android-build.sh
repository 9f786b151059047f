#!/usr/bin/env bash
# Maven runs this in generate-sources, after copying the AARs to target/aar/{main,test}. It does
# the Android build's part that plain Maven can't:
#  - unzips each AAR and puts its classes in target/classes (test-only AARs: target/test-classes);
#  - compiles the AARs' res/ and src/main/res with Debian's aapt2 and links them, with the assets,
#    against framework-res.apk into target/resources.apk, giving each resource the id that the
#    app's R.java names (--stable-ids), and writes the AARs' R classes to generated-sources/aapt;
#  - tells Robolectric where the manifest and that apk are (com/android/tools/test_config.properties).
set -euo pipefail
target=target
for scope in main test; do
    classes=$target/classes
    [ $scope = test ] && classes=$target/test-classes
    for aar in $target/aar/$scope/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
        done
    done
done

work=$target/aapt
generated=$target/generated-sources/aapt
rm -rf $work $generated
mkdir -p $work/libs $generated
packages=()
for res in $target/aar/main/*/res; do
    dir=${res%/res}
    aapt2 compile --dir "$res" -o $work/libs/${dir##*/}.zip
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt2 compile --dir src/main/res -o $work/app.zip
# R.java's decimal ids, as "package:type/name = 0x7f......" lines.
awk '/ class [a-z]+ /{ type = $5 } / int /{ printf "com.evvito.mod_with_cars:%s/%s = 0x%08x\n", type, $5, $7 }' \
    src/main/java/com/evvito/mod_with_cars/R.java > $work/stable-ids.txt
aapt2 link -o $target/resources.apk --manifest src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
    --auto-add-overlay --stable-ids $work/stable-ids.txt --java $generated \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" $work/libs/*.zip -R $work/app.zip
# src/main/java holds the app's own R.
rm $generated/com/evvito/mod_with_cars/R.java

config=$target/test-classes/com/android/tools
mkdir -p $config
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$target/resources.apk" > $config/test_config.properties
