#!/bin/sh
# Stand-in: builds the plain C stand-ins of the app's native libraries.
# usage: sh build.sh <java.home> <source dir> <output dir>
set -e
JH=$1 SRC=$2 OUT=$3
INC=$JH/include
[ -f "$INC/jni.h" ] || INC=$JH/../include
mkdir -p "$OUT"
lib() {
    gcc -shared -fPIC -O2 -I"$INC" -I"$INC/linux" -pthread -o "$OUT/lib$1.so" "$SRC/$2"
}
for name in avcodec-57 postproc-54 avfilter-6 avformat-57 avutil-55 swresample-2 swscale-4 \
        opencv_java3 fishEye FisheyeHelper fishEyeTatHelper; do
    lib $name empty.c
done
lib ffmpeg ffmpeg.c
lib ffmpegTat ffmpegTat.c
lib fishEyeTat fishEyeTat.c
