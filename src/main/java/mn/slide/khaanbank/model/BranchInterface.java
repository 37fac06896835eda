/*
 * Interface exposing two boolean checks and a readable and writable parent name.
 */
package mn.slide.khaanbank.model;

public interface BranchInterface {
    boolean isBranch();
    boolean isATM();
    String getParentName();
    void setParentName(String parentName);
}
