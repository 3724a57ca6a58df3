#!/bin/bash
# Puts the support library AARs' classes on the class paths (androidx.test's on the test one)
# and has aapt make R, for the app and each library package, and the resource apk.
set -e
cd target
mkdir -p aar classes test-classes generated-sources/r
res=()
packages=()
for aar in aars/*.aar; do
	dir=aar/$(basename "$aar" .aar)
	rm -rf "$dir"
	unzip -qo "$aar" -d "$dir"
	case "$aar" in
		*androidx.test*) out=test-classes ;;
		*) out=classes ;;
	esac
	[ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$out"
	if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
		res+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
	fi
done
aapt package -f -m --auto-add-overlay -J generated-sources/r -M ../src/main/AndroidManifest.xml \
	-S ../src/main/res -A ../src/main/assets "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
	-I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
