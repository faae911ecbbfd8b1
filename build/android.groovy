// Build step run by gmavenplus before compiling: does for the AAR dependencies what Android's
// Gradle plugin would. It unpacks each AAR, rewrites the pre-AndroidX support-library references of
// the old ones to AndroidX with the jetifier, puts their classes on the class path (test AARs on the
// test class path) and runs Debian's aapt over the app's and the AARs' resources, which gives R.java
// and the resource apk that Robolectric loads.
import com.android.tools.build.jetifier.core.config.ConfigParser
import com.android.tools.build.jetifier.processor.FileMapping
import com.android.tools.build.jetifier.processor.Processor

import java.util.zip.ZipFile

File base = project.basedir
File target = new File(project.build.directory)
File unpacked = new File(target, 'aar')
unpacked.deleteDir()
unpacked.mkdirs()

def listed = { String name -> new File(target, name).text.trim().split(File.pathSeparator).findAll { it } }
List<String> mainAars = listed('aars-main.txt')
List<String> testAars = listed('aars-all.txt') - mainAars

def unzip = { File zip, File into, boolean skipMetaInf ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            if (e.directory || (skipMetaInf && e.name.startsWith('META-INF/'))) return
            File out = new File(into, e.name)
            out.parentFile.mkdirs()
            z.getInputStream(e).withCloseable { ins -> out.withOutputStream { it << ins } }
        }
    }
}
def hasAndroidx = { File jar -> new ZipFile(jar).withCloseable { z -> z.entries().any { it.name.startsWith('androidx/') } } }

// Processor.Companion names the nested class in Groovy: take the Kotlin companion object itself.
def jetifier = Processor.getField('Companion').get(null).createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
        false, false, true, false, false, null)
List<String> resDirs = []
List<String> packages = []
(mainAars + testAars).each { String path ->
    File aar = new File(path)
    File dir = new File(unpacked, aar.name - '.aar')
    unzip(aar, dir, false)
    File classesJar = new File(dir, 'classes.jar')
    if (classesJar.exists() && !hasAndroidx(classesJar)) {
        File jetified = new File(unpacked, aar.name)
        jetifier.transform([new FileMapping(aar, jetified)] as Set, true)
        dir.deleteDir()
        unzip(jetified, dir, false)
    }
    File classesDir = new File(target, testAars.contains(path) ? 'test-classes' : 'classes')
    ([classesJar] + (new File(dir, 'libs').listFiles() ?: []).toList()).findAll { it.exists() }
            .each { unzip(it, classesDir, true) }
    File res = new File(dir, 'res')
    if (mainAars.contains(path) && res.isDirectory()) {
        // aapt v1 knows no <id name="x"/> in values, which newer AARs use.
        res.eachDirMatch(~/values.*/) { values ->
            values.eachFileMatch(~/.*\.xml/) { f ->
                f.text = f.text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            }
        }
        resDirs << res.path
        packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    }
}

File rDir = new File(target, 'generated-sources/r')
rDir.mkdirs()
File apk = new File(target, 'resources.ap_')
List<String> aapt = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
        '-M', "$base/src/main/AndroidManifest.xml", '-S', "$base/src/main/res"]
resDirs.each { aapt += ['-S', it] }
// aapt's default ignore pattern less its '.*': a bundle in assets/app_Eapp keeps its .eapp.json.
aapt += ['--ignore-assets', '!.svn:!.git:!.ds_store:!*.scc:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*~']
aapt += ['-A', "$base/src/main/assets", '-I', '/usr/share/android-framework-res/framework-res.apk',
        '-J', rDir.path, '-F', apk.path, '--extra-packages', packages.join(':')]
Process proc = aapt.execute()
proc.waitForProcessOutput(System.out, System.err)
if (proc.exitValue() != 0) throw new IllegalStateException('aapt failed: ' + aapt.join(' '))

File config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$apk.path
android_custom_package=com.elnodex.eapp
"""
