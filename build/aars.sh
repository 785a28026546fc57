#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, compiles the resources with aapt into
# cn.bkw_fire_control.R (and the R of each library) plus target/resources.ap_ for Robolectric,
# and puts the libraries' classes where javac and the tests find them.
set -e
FRAMEWORK=$1
T=target
rm -rf $T/aar/x && mkdir -p $T/aar/x $T/classes $T/test-classes $T/generated-sources/r
RES=()
PKGS=()
for aar in $T/aar/main/*.aar; do
  d=$T/aar/x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  for jar in "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*'; done
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
    RES+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  for jar in "$d"/libs/*.jar; do
    [ -f "$jar" ] && PKGS+=($(unzip -Z1 "$jar" | sed -n 's#^\(.*\)/R\.class$#\1#p' | tr / .))
  done
done
for aar in $T/aar/test/*.aar; do
  d=$T/aar/x/test-$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/test-classes -x 'META-INF/*'
done
# Library R classes shipped prebuilt are replaced by the generated ones.
for p in "${PKGS[@]}"; do rm -f $T/classes/${p//.//}/R.class $T/classes/${p//.//}/R\$*.class; done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${RES[@]}" ${EXTRA:+--extra-packages $EXTRA} \
  -J $T/generated-sources/r -F $T/resources.ap_
