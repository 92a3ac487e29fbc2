package files;

/** A file system on which files lie; FileInfo.Local takes the one its file is on. */
public interface Filesystem
{
}
