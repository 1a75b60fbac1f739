#!/bin/bash
# Unpacks the AAR dependencies into target/classes and makes R (constant ids, for the app package and
# com.fof.android.vlcplayer) and the resource table target/resources.ap_ with Debian's aapt.
set -e
T=target
rm -rf $T/aar-x; mkdir -p $T/aar-x $T/classes $T/generated-sources/r
S="-S src/main/res"; P=""
for a in $T/aar/*.aar; do
  n=$(basename $a .aar); d=$T/aar-x/$n; mkdir -p $d; (cd $d && unzip -q -o ../../aar/$n.aar)
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -q -o ../aar-x/$n/classes.jar -x 'META-INF/*')
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    find $d/res -name '*.xml' -exec perl -pi -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g' {} +
    S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml $S -I /usr/share/android-framework-res/framework-res.apk --extra-packages "com.fof.android.vlcplayer$P" -F $T/resources.ap_
