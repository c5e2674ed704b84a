#!/bin/bash
# Links the app's resources with those of its AARs (Debian's aapt2, framework-res.apk of API 29):
# R classes for the app, the packages its code imports and each library, and the resource apk Robolectric loads.
# usage: resources.sh AARS_DIR WORK_DIR JAVA_OUT APK_OUT
set -euo pipefail
aars=$1 work=$2 java=$3 apk=$4
app_packages=com.galnovex.sns.im:com.selrivo.youpu.contacts:com.galnovex.chaoke.base.esn:com.selrivo.youpu.library:com.galnovex.ai.xiaoyoulibrary:com.galnovex.chaoke.micromail:com.galnovex.email:com.draveto.summer.core:com.galnovex.xy.im:com.haibin.calendarview:com.zhy.library.view:com.vivo.push:us.zoom.videomeetings:com.selrivo.dudu:com.lorrivo.facelogin:com.ixtavik.screenshare:com.meldetro:com.amap.api.navi.view
mkdir -p "$work/res" "$work/flat" "$java"
overlays=() packages=$app_packages
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/res/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" 'res/*' AndroidManifest.xml R.txt -d "$dir" 2>/dev/null || true
        # resources for API 31 and up name attributes that framework-res (API 29) lacks
        rm -rf "$dir"/res/*-v3[1-9]*
        [ -d "$dir/res" ] && aapt2 compile --dir "$dir/res" -o "$work/flat/$name.zip"
    fi
    [ -f "$work/flat/$name.zip" ] && overlays+=(-R "$work/flat/$name.zip")
    if [ -s "$dir/R.txt" ]; then
        packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
done
rm -f "$work/flat/app.zip"
aapt2 compile --dir src/main/res -o "$work/flat/app.zip"
aapt2 link -o "$apk" -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
    --java "$java" --auto-add-overlay "${overlays[@]}" -R "$work/flat/app.zip" -A src/main/assets --extra-packages "$packages"
