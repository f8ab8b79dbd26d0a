#!/usr/bin/env python3
"""generate-sources step: unpacks the AARs Maven copied to target/aar/{main,test}, links every resource with
Debian's aapt 10 (R.java for the app and for the libraries, target/resources.ap_) and writes Robolectric's
test_config.properties. Unpacking is redone only when the AARs change; aapt only when an input changes."""
import glob, hashlib, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PKG = 'com.pdf.ai.scanner'
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
# Library residue: left out of the build. The pom's compiler excludes name the same Java files.
RESIDUE = {'app/capture/PixelCopyFinishListener.kt', 'app/mediation', 'codec/buffer', 'encoding/holder', 'math/galois',
           'ui/touch/TouchRouter.java', 'com/google/android/exoplayer2/extractor/mkv/a_2.java'}
APP_RES, APP_ASSETS = os.path.join(ROOT, 'src/main/res'), os.path.join(ROOT, 'src/main/assets')


def digest(paths):
    h = hashlib.sha1()
    for p in paths:
        for d, dirs, files in sorted(os.walk(p)) if os.path.isdir(p) else [('', [], [p])]:
            for f in sorted(files):
                f = os.path.join(d, f)
                if os.path.exists(f):
                    h.update(f'{f}:{os.path.getsize(f)}:{os.path.getmtime(f)}\n'.encode())
    return h.hexdigest()


def stamped(name, key):
    f = os.path.join(T, name)
    return os.path.exists(f) and open(f).read() == key


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r' android:attr/(\w+):', out))


def patch_res(res, known):
    """Makes a current AAR's res/ link with aapt 10 (API 29)."""
    for d in glob.glob(os.path.join(res, '*-v*')):
        m = re.search(r'-v(\d+)$', d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(d)
    files = glob.glob(os.path.join(res, '*/*.xml'))
    texts = {f: open(f, encoding='utf-8').read() for f in files}
    macros = {}
    for f, s in texts.items():
        for name, val in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', s):
            macros[name] = val.strip()
    for f, s in texts.items():
        o = s
        s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
        for _ in range(3):
            s = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
        s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
        s = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', s)
        fractions = re.findall(r'<dimen name="([^"]+)">[\d.]+%p?</dimen>', s)
        s = re.sub(r'<dimen name="([^"]+)">([\d.]+%p?)</dimen>', r'<item name="\1" type="fraction">\2</item>', s)
        for name in fractions:
            s = s.replace(f'@dimen/{name}<', f'@fraction/{name}<')
        s = s.replace('"@id/', '"@+id/')
        s = s.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
        unknown = lambda m: m.group(1) not in known
        s = re.sub(r'\s*<attr name="android:(\w+)"\s*/>', lambda m: '' if unknown(m) else m.group(0), s)
        s = re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>', lambda m: '' if unknown(m) else m.group(0), s)
        s = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: '' if unknown(m) else m.group(0), s)
        if s != o:
            open(f, 'w', encoding='utf-8').write(s)


def dedupe_attrs(res_dirs):
    """An attr declared with a format in several libraries keeps the format only where aapt meets it first."""
    seen = set()
    for res in reversed(res_dirs):  # aapt reads the last -S folder first
        for f in sorted(glob.glob(os.path.join(res, 'values*/*.xml'))):
            s = open(f, encoding='utf-8').read()
            def one(m):
                name = m.group(1)
                if name in seen or name.startswith('android:'):
                    return m.group(0).replace(m.group(2), '')
                seen.add(name)
                return m.group(0)
            n = re.sub(r'<attr (?=[^>]*name="([\w:]+)")[^>]*?(\s*format="[^"]*")', one, s)
            if n != s:
                open(f, 'w', encoding='utf-8').write(n)


def unpack(kind, classes):
    """Unzips each AAR of target/aar/<kind> under target/aar-x/<kind>, its jars into the classes folder."""
    libs = []
    for aar in sorted(glob.glob(os.path.join(T, 'aar', kind, '*.aar'))):
        x = os.path.join(T, 'aar-x', kind, os.path.basename(aar)[:-4])
        shutil.rmtree(x, ignore_errors=True)
        zipfile.ZipFile(aar).extractall(x)
        for jar in [os.path.join(x, 'classes.jar')] + glob.glob(os.path.join(x, 'libs/*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/versions/')])
        libs.append(x)
    return libs


def lib_package(x):
    m = re.search(r'package="([^"]+)"', open(os.path.join(x, 'AndroidManifest.xml'), encoding='utf-8').read())
    return m.group(1) if m else None


def write_r(pkg, fields, symbols, out):
    """R.java for a library: the fields its R.txt names, with the values of the linked app."""
    rows = {}
    for typ, name in fields:
        if (typ, name) in symbols:
            rows.setdefault(typ, []).append(symbols[(typ, name)])
    d = os.path.join(out, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write(f'package {pkg};\n\npublic final class R {{\n')
        for typ, lines in rows.items():
            f.write(f'  public static final class {typ} {{\n' + ''.join(lines) + '  }\n')
        f.write('}\n')


def read_symbols(r_txt):
    """R.txt rows: `int type name value` or `int[] styleable name { ... }`."""
    symbols = {}
    for line in open(r_txt):
        kind, typ, name, value = line.rstrip('\n').split(' ', 3)
        symbols[(typ, name)] = f'    public static final {kind} {name} = {value};\n'
    return symbols


def kotlin_sources(d, rel=''):
    """src/main/java's .kt and .java files, the residue left out, for kotlinc's argument file (given as folders,
    kotlinc would not read their Java files)."""
    for e in sorted(os.listdir(d)):
        r, p = rel + e, os.path.join(d, e)
        if r in RESIDUE:
            continue
        if os.path.isdir(p):
            yield from kotlin_sources(p, r + '/')
        elif e.endswith(('.kt', '.java')):
            yield p


def main():
    os.makedirs(T, exist_ok=True)
    aars = glob.glob(os.path.join(T, 'aar/*/*.aar'))
    key = digest(aars)
    if not stamped('aar.stamp', key):
        known = framework_attrs()
        libs = unpack('main', os.path.join(T, 'classes')) + unpack('test', os.path.join(T, 'test-classes'))
        for x in libs:
            if os.path.isdir(os.path.join(x, 'res')):
                patch_res(os.path.join(x, 'res'), known)
        dedupe_attrs([os.path.join(x, 'res') for x in libs])
        open(os.path.join(T, 'aar.stamp'), 'w').write(key)
    libs = sorted(glob.glob(os.path.join(T, 'aar-x/main/*'))) + sorted(glob.glob(os.path.join(T, 'aar-x/test/*')))

    res = APP_RES if os.path.isdir(APP_RES) else os.path.join(T, 'empty-res')
    os.makedirs(res, exist_ok=True)
    key = digest([res, APP_ASSETS, MANIFEST, os.path.abspath(__file__)]) + open(os.path.join(T, 'aar.stamp')).read()
    gen = os.path.join(T, 'generated-sources/r')
    if not stamped('aapt.stamp', key):
        assets = os.path.join(T, 'assets')
        shutil.rmtree(assets, ignore_errors=True)
        for src in [os.path.join(x, 'assets') for x in libs] + [APP_ASSETS]:
            if os.path.isdir(src):
                shutil.copytree(src, assets, dirs_exist_ok=True)
        os.makedirs(assets, exist_ok=True)
        shutil.rmtree(gen, ignore_errors=True)
        txt = os.path.join(T, 'aapt-r')
        os.makedirs(gen)
        os.makedirs(txt, exist_ok=True)
        lib_res = [os.path.join(x, 'res') for x in libs if os.path.isdir(os.path.join(x, 'res'))]
        cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '--min-sdk-version', '24',
               '--target-sdk-version', '35', '-M', MANIFEST, '-I', FRAMEWORK, '-S', res]
        for r in lib_res:
            cmd += ['-S', os.path.relpath(r, ROOT)]
        cmd += ['-A', assets, '-J', gen, '--output-text-symbols', txt, '-F', os.path.join(T, 'resources.ap_')]
        if subprocess.run(cmd, cwd=ROOT).returncode:
            sys.exit('aapt failed')
        symbols = read_symbols(os.path.join(txt, 'R.txt'))
        packages = {}
        for x in libs:
            r_txt, pkg = os.path.join(x, 'R.txt'), lib_package(x)
            if pkg and pkg != APP_PKG and os.path.exists(r_txt):
                packages.setdefault(pkg, set()).update(tuple(line.split(' ', 3)[1:3]) for line in open(r_txt) if line.strip())
        for pkg, fields in packages.items():
            if fields:
                write_r(pkg, sorted(fields), symbols, gen)
        open(os.path.join(T, 'aapt.stamp'), 'w').write(key)

    with open(os.path.join(T, 'kotlin-sources.txt'), 'w') as f:
        f.write('\n'.join(['"%s"' % p for p in [*kotlin_sources(os.path.join(ROOT, 'src/main/java')), *kotlin_sources(gen)]]) + '\n')

    cfg = os.path.join(T, 'test-classes/com/android/tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={MANIFEST}\nandroid_resource_apk={os.path.join(T, "resources.ap_")}\n'
                f'android_custom_package={APP_PKG}\n')


if __name__ == '__main__':
    main()
