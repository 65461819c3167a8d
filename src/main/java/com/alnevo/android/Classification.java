/*
 * Holds one classification as an id, a display name and the fhaWarn flag, with plain getters and
 * setters; a no-argument instance starts with empty strings and false.
 */
package com.alnevo.android;

public class Classification implements Cloneable{
	public String classId = ""; 
	public String className = ""; 
	public Boolean fhaWarn = false; 
    
	public Classification ()
	{
	}
	
    public Classification (String classid, String classname, Boolean fhawarn)
    {
		classId = classid;
		className = classname;
		fhaWarn = fhawarn;
    }
    
    /**
     * Object.clone copies the three field references; since String and Boolean are immutable,
     * changing a field on the clone through its setters leaves the original unchanged.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
     
    public String getName() {
        return className;
    }
 
    public String getId() {
        return classId;
    }
     
    public void setId(String classid) {
        this.classId = classid;
    }
 
    public void setName(String classname) {
        this.className = classname;
    }
    
    public Boolean getFhaWarn() {
        return fhaWarn;
    }

    public void setFhaWarn(Boolean fhawarn) {
        this.fhaWarn = fhawarn;
    }

}
