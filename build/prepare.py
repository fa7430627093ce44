#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (see pom.xml).

1. Unpacks the AARs that maven-dependency-plugin copied to target/aars/{main,test}: their classes.jar and
   libs/*.jar go into target/classes (test-only AARs into target/test-classes), their res folders are
   rewritten into a form that Debian's aapt 1 accepts.
2. Runs aapt over the app's res and the AARs' res: com.brirobex.ceolesson.R, the R classes of the app's other
   own packages, and one R class per AAR package with the ids of the app's R.txt.
3. Writes Robolectric's test_config.properties, the hosts file that maps the hosts the code names to
   127.0.0.1, and builds the native helper stand-in (stubs/native) with gcc.
"""
import glob
import os
import re
import shutil
import socket
import subprocess
import sys
import zipfile

ROOT = os.path.abspath(os.path.join(os.path.dirname(__file__), '..'))
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.brirobex.ceolesson'
OWN_PACKAGES = ['xtom.frame', 'com.brirobex.filemanager', 'com.brirobex.audio', 'com.mobile.auth']


def extract_jar(data, dest):
    """Extracts the class files of a jar (given as bytes) into dest."""
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if name.startswith('META-INF') or name.endswith('/'):
                continue
            path = os.path.join(dest, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(jar.read(name))


def rewrite_res(res):
    """The four rewrites aapt 1 needs on AAR resources, and no API 30+ folders."""
    for d in glob.glob(os.path.join(res, '*')):
        m = re.search(r'-v(\d+)', os.path.basename(d))
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(d)
    for path in glob.glob(os.path.join(res, '*', '*.xml')):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        old = text
        if os.path.basename(os.path.dirname(path)).startswith('values'):
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)
            text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
            text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                          r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        else:
            text = text.replace('="@id/', '="@+id/')
        if text != old:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(text)


def unpack(kind, classes):
    """Unpacks each AAR of target/aars/<kind>; returns [(package, res dir, R.txt)] for those with resources."""
    out = []
    for aar in sorted(glob.glob(os.path.join(T, 'aars', kind, '*.aar'))):
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(T, 'aar', name)
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            for entry in z.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    extract_jar(z.read(entry), classes)
                elif entry.startswith('res/') or entry in ('AndroidManifest.xml', 'R.txt'):
                    z.extract(entry, dest)
        res = os.path.join(dest, 'res')
        manifest = os.path.join(dest, 'AndroidManifest.xml')
        if not os.path.isfile(manifest):
            continue
        package = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
        if os.path.isdir(res):
            rewrite_res(res)
        out.append((package, res if os.path.isdir(res) else None, os.path.join(dest, 'R.txt')))
    return out


def read_symbols(path):
    """R.txt lines: '<type> <class> <name> <value>'."""
    rows = []
    if os.path.isfile(path):
        with open(path, encoding='utf-8') as f:
            for line in f:
                parts = line.strip().split(' ', 3)
                if len(parts) == 4:
                    rows.append(parts)
    return rows


def write_r(package, rows, ids, out_dir):
    classes = {}
    for kind, cls, name, _ in rows:
        key = (cls, name)
        if key in ids:
            classes.setdefault(cls, []).append((kind, name, ids[key]))
    lines = ['package %s;' % package, '', 'public final class R {']
    for cls in sorted(classes):
        lines.append('  public static final class %s {' % cls)
        for kind, name, value in classes[cls]:
            if kind == 'int[]':
                lines.append('    public static final int[] %s = %s;' % (name, value))
            else:
                lines.append('    public static int %s = %s;' % (name, value))
        lines.append('  }')
    lines.append('}')
    path = os.path.join(out_dir, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as f:
        f.write('\n'.join(lines) + '\n')


def hosts_file():
    hosts = set()
    for folder in ('src/main/java', 'stubs/java'):
        for path in glob.glob(os.path.join(ROOT, folder, '**', '*.java'), recursive=True):
            with open(path, encoding='utf-8', errors='replace') as f:
                hosts.update(re.findall(r'https?://([A-Za-z0-9.-]+\.example)\b', f.read()))
    hosts.add('oss-cn-hangzhou.aliyuncs.com')
    hosts.add('your-bucket-name.oss-cn-hangzhou.aliyuncs.com')  # the OSS SDK's bucket host (OssStorage)
    lines = ['127.0.0.1 localhost', '127.0.0.1 %s' % socket.gethostname()]
    lines += ['127.0.0.1 %s' % h for h in sorted(hosts)]
    with open(os.path.join(T, 'hosts'), 'w') as f:
        f.write('\n'.join(lines) + '\n')


def native():
    src = glob.glob(os.path.join(ROOT, 'stubs', 'native', '*.c'))
    out = os.path.join(T, 'native')
    os.makedirs(out, exist_ok=True)
    if not src:
        return
    java_home = os.environ.get('JAVA_HOME') or os.path.dirname(os.path.dirname(
        os.path.realpath(shutil.which('javac'))))
    inc = os.path.join(java_home, 'include')
    subprocess.run(['gcc', '-shared', '-fPIC', '-O2', '-I', inc, '-I', os.path.join(inc, 'linux'), '-o',
                    os.path.join(out, 'libJNIDxDdWork.so')] + src, check=True)


def main():
    classes = os.path.join(T, 'classes')
    test_classes = os.path.join(T, 'test-classes')
    main_aars = unpack('main', classes)
    main_names = {os.path.basename(a) for a in glob.glob(os.path.join(T, 'aars', 'main', '*.aar'))}
    test_dir = os.path.join(T, 'aars', 'test')
    for aar in glob.glob(os.path.join(test_dir, '*.aar')):
        if os.path.basename(aar) in main_names:
            os.remove(aar)
    unpack('test', test_classes)

    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK,
           '-S', os.path.join(ROOT, 'src/main/res')]
    for _, res, _ in main_aars:
        if res:
            cmd += ['-S', res]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['--extra-packages', ':'.join(OWN_PACKAGES), '-J', gen, '--output-text-symbols', T,
            '-F', os.path.join(T, 'resources.ap_')]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit(result.returncode)

    ids = {(cls, name): value for _, cls, name, value in read_symbols(os.path.join(T, 'R.txt'))}
    for package, _, rtxt in main_aars:
        if package != APP_PACKAGE and package not in OWN_PACKAGES:
            write_r(package, read_symbols(rtxt), ids, gen)

    cfg = os.path.join(T, 'generated-test-resources', 'com', 'android', 'tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src/main/AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % os.path.join(T, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)
    hosts_file()
    native()


if __name__ == '__main__':
    main()
