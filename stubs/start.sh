#!/usr/bin/env bash
# After `mvn -B package`: lays a fresh run folder target/qkan-home with Qkan.jar built from the
# stand-in stubs/Qkan.java and format/ from original_format.zip, then starts the switcher there.
# Needs a display (DISPLAY, or xvfb-run).
set -eu
cd "$(dirname "$0")/.."
rm -rf target/qkan-home target/stub-classes
javac -d target/stub-classes stubs/Qkan.java
mkdir -p target/qkan-home
jar --create --file target/qkan-home/Qkan.jar --main-class Qkan -C target/stub-classes .
cd target/qkan-home
java -cp ../QkanFormSwitcher.jar jp.co.branorel.util.DngZipUtil ../../src/main/resources/jp/co/branorel/resources/original_format.zip
exec java -jar ../QkanFormSwitcher.jar
