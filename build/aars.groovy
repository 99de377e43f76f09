// Maven puts no AAR on a class path. For each AAR among the resolved dependencies: unpack its
// classes.jar, manifest and res/ under target/aar/, and put classes.jar on the class path in its
// place. Then build/aapt.sh generates R (the app's and every AAR package's) and the resource apk.
import java.util.zip.ZipFile
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def out = new File(project.build.directory, 'aar')
def handler = new DefaultArtifactHandler('jar')
handler.addedToClasspath = true
handler.language = 'java'
handler.extension = 'jar'
// Maven filters each mojo's view from the resolved set, so that set is the one to change
def artifacts = new LinkedHashSet(project.@resolvedArtifacts)
artifacts.findAll { it.type == 'aar' }.each { aar ->
    artifacts.remove(aar)
    def dir = new File(out, aar.groupId + '.' + aar.artifactId)
    if (!new File(dir, 'AndroidManifest.xml').exists()) {
        new ZipFile(aar.file).withCloseable { zip ->
            zip.entries().findAll { !it.directory && (it.name in ['classes.jar', 'AndroidManifest.xml'] || it.name.startsWith('res/')) }.each { e ->
                def f = new File(dir, e.name)
                f.parentFile.mkdirs()
                f.withOutputStream { os -> os << zip.getInputStream(e) }
            }
        }
    }
    def classes = new File(dir, 'classes.jar')
    if (classes.exists()) {
        def jar = new DefaultArtifact(aar.groupId, aar.artifactId, aar.version, aar.scope, 'jar', null, handler)
        jar.file = classes
        artifacts.add(jar)
    }
}
project.resolvedArtifacts = artifacts
def p = new ProcessBuilder('bash', new File(project.basedir, 'build/aapt.sh').path).inheritIO().start()
if (p.waitFor() != 0) throw new RuntimeException('build/aapt.sh failed')
// the compile class path, for running the app and the backend stand-in outside Maven
new File(project.build.directory, 'classpath.txt').text = project.compileClasspathElements.join(File.pathSeparator)
