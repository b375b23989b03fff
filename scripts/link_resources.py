#!/usr/bin/env python3
"""Build step (called by pom.xml): puts the classes of every AAR on the class path, rewrites the AARs'
resources for Debian's aapt (Android 10), links them with the app's resources, and writes R for the app
and every library package, the resource apk, and Robolectric's test_config.properties."""
import glob, os, re, shutil, subprocess, sys, zipfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(root, 'target')
aars = []
for f in sorted(glob.glob(os.path.join(target, 'aar-files', '*.aar'))):
    d = os.path.join(target, 'aars', os.path.basename(f)[:-4])
    if not os.path.isdir(d):
        with zipfile.ZipFile(f) as z:
            z.extractall(d)
    aars.append(d)
classes = os.path.join(target, 'classes')
framework = '/usr/share/android-framework-res/framework-res.apk'


def unpack_classes(aar):
    stamp = os.path.join(aar, '.unpacked')
    if os.path.exists(stamp):
        return
    for jar in [os.path.join(aar, 'classes.jar')] + glob.glob(os.path.join(aar, 'libs', '*.jar')):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/')])
    open(stamp, 'w').close()


def rewrite_xml(text):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = text.replace('"@id/', '"@+id/')
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    text = text.replace('android:lStar=', 'android_lStar=')

    def styleable(m):
        seen = set()

        def attr(a):
            if a.group(1) in seen:
                return ''
            seen.add(a.group(1))
            return '<attr name="%s"/>' % a.group(1)
        return re.sub(r'<attr\s+(?:format="[^"]*"\s+)?name="(android:[^"]+)"(?:\s+format="[^"]*")?\s*/>', attr, m.group(0))
    return re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)


def copy_res(aar):
    src = os.path.join(aar, 'res')
    if not os.path.isdir(src) or not os.listdir(src):
        return None
    dst = os.path.join(target, 'aar-res', os.path.basename(aar))
    if os.path.isdir(dst):
        return dst
    for d, _, files in os.walk(src):
        out = os.path.join(dst, os.path.relpath(d, src))
        os.makedirs(out, exist_ok=True)
        for f in files:
            if f.endswith('.xml'):
                with open(os.path.join(d, f), encoding='utf-8') as fh:
                    text = rewrite_xml(fh.read())
                with open(os.path.join(out, f), 'w', encoding='utf-8') as fh:
                    fh.write(text)
            else:
                shutil.copy(os.path.join(d, f), out)
    return dst


os.makedirs(classes, exist_ok=True)
packages, res_dirs = [], []
for aar in aars:
    unpack_classes(aar)
    manifest = os.path.join(aar, 'AndroidManifest.xml')
    if os.path.exists(manifest):
        pkg = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read())
        if pkg and pkg.group(1) not in packages:
            packages.append(pkg.group(1))
    res = copy_res(aar)
    if res:
        res_dirs.append(res)

gen = os.path.join(target, 'generated-sources', 'r')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
apk = os.path.join(target, 'resources.ap_')
manifest = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')
cmd = ['aapt', 'package', '-f', '-m', '-J', gen, '-M', manifest, '-S', os.path.join(root, 'src', 'main', 'res')]
for d in res_dirs:
    cmd += ['-S', d]
cmd += ['--auto-add-overlay', '--no-version-vectors', '-I', framework,
        '--extra-packages', ':'.join(packages), '-F', apk]
if subprocess.call(cmd) != 0:
    sys.exit('aapt failed')

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as fh:
    fh.write(f'android_resource_apk={apk}\nandroid_merged_manifest={manifest}\n'
             'android_custom_package=dating.ugandan.hafroar\n')
