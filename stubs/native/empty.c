/*
 * Stand-in for the native libraries that only have to load (FFmpeg's avcodec, avformat, ...,
 * OpenCV, the fisheye helpers): build.sh compiles this empty file under each of their names.
 */
