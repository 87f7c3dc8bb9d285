#!/usr/bin/env python3
"""The Android build's resource step for Maven, run in generate-sources.

Unpacks the AARs that maven-dependency-plugin copied (target/aars/main, target/aars/test) into the
class output, links every library's res/ and src/main/res with Debian's aapt2 against the API-29
framework, writes R.java for the app and for each library package, and the properties file that
Robolectric reads to find the manifest and the linked resources.
"""
import os
import re
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.solrelix.fastcontacs"

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(base, "target")
unpacked = os.path.join(target, "aar")
gen = os.path.join(target, "generated-sources", "r")


def aars(scope):
    folder = os.path.join(target, "aars", scope)
    return sorted(os.path.join(folder, f) for f in os.listdir(folder) if f.endswith(".aar")) if os.path.isdir(folder) else []


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(unpacked, name)
    stamp = os.path.join(out, ".done")
    if not os.path.exists(stamp):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        open(stamp, "w").close()
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
    for jar in jars:
        if not os.path.exists(jar):
            continue
        with zipfile.ZipFile(jar) as z:
            for entry in z.namelist():
                if entry == "META-INF/MANIFEST.MF" or entry.endswith("/"):
                    continue
                z.extract(entry, classes_dir)
    return name, out


def read_symbols(path):
    """R.txt lines: 'int type name value' or 'int[] styleable name { ... }'."""
    symbols = {}
    with open(path) as f:
        for line in f:
            parts = line.strip().split(" ", 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def manifest_package(folder):
    with open(os.path.join(folder, "AndroidManifest.xml")) as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def write_r(package, keys, linked):
    lines = ["package %s;\n\npublic final class R {\n" % package]
    for res_type in sorted({t for t, _ in keys}):
        lines.append("    public static final class %s {\n" % res_type)
        for t, name in sorted(keys):
            if t != res_type or (t, name) not in linked:
                continue
            java_type, value = linked[(t, name)]
            if java_type == "int[]":
                value = "new int[]" + value
            lines.append("        public static %s %s = %s;\n" % (java_type, name, value))
        lines.append("    }\n")
    lines.append("}\n")
    folder = os.path.join(gen, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w") as f:
        f.writelines(lines)


def main():
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    libraries = [unpack(a, classes) for a in aars("main")]
    main_names = {n for n, _ in libraries}
    for aar in aars("test"):
        if os.path.basename(aar)[:-4] not in main_names:
            unpack(aar, test_classes)

    flats = os.path.join(target, "flat")
    os.makedirs(flats, exist_ok=True)
    link = ["aapt2", "link", "-o", os.path.join(target, "resources.ap_"), "-I", FRAMEWORK,
            "--manifest", os.path.join(base, "src/main/AndroidManifest.xml"), "--auto-add-overlay",
            "--java", gen, "--output-text-symbols", os.path.join(target, "R.txt")]
    for name, folder in libraries:
        res = os.path.join(folder, "res")
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        flat = os.path.join(flats, name + ".flata")
        if not os.path.exists(flat):
            subprocess.run(["aapt2", "compile", "--dir", res, "-o", flat], check=True)
        link += ["-R", flat]
    app_flat = os.path.join(flats, "app.flata")
    subprocess.run(["aapt2", "compile", "--dir", os.path.join(base, "src/main/res"), "-o", app_flat], check=True)
    link += ["-R", app_flat]
    assets = os.path.join(base, "src/main/assets")
    if os.path.isdir(assets):
        link += ["-A", assets]
    subprocess.run(link, check=True)

    linked = read_symbols(os.path.join(target, "R.txt"))
    by_package = {}
    for _, folder in libraries:
        r_txt = os.path.join(folder, "R.txt")
        if os.path.exists(r_txt):
            by_package.setdefault(manifest_package(folder), set()).update(read_symbols(r_txt).keys())
    for package, keys in by_package.items():
        if package != APP_PACKAGE:
            write_r(package, keys, linked)

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(base, "src/main/AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


main()
