package com.torrovo.nxj.bpm.engine.processMediation.hibernate;

import com.torrovo.nxj.bpm.engine.processMediation.ACE;

import java.io.Serializable;

/**
 * Hibernate version of the ACE class (access control entry) specifying object visibility and access
 * rights.
 *
 * The type is set, corresponding to user, title, group or application role.
 * The principal's name specified in name. An optional team or role may be supplied
 * if name refers to a user.
 * An optional filter xpath to be applied against the object for determining security
 * access can be specified, together with its associated xpath value.
 *
*/
public abstract class HibACE
    extends Persistent implements Serializable,Cloneable
{
/**
 * Indicates that the access control entry type is not defined,
 * equivalent to
 * <ACE type=UNSPECIFIED>
 */
  public static final int UNSPECIFIED_TYPE = 2;


/**
 * Indicates this is an ACE record for a user
 * equivalent to
 * <ACE type=USER>
 */
public static final int USER_TYPE = 3;


/**
 * Indicates this is an ACE record for a title
 * equivalent to
 * <ACE type=TITLE>
 */
public static final int TITLE_TYPE = 4;


/**
 * Indicates this is an ACE record for a group
 * equivalent to
 * <ACE type=GROUP>
 */
public static final int GROUP_TYPE = 5;


/**
 * Indicates this is an ACE record for an applicationRole
 * equivalent to
 * <ACE type=APPROLE>
 */
public static final int APP_ROLE_TYPE = 6;


    /**
     * The type constants start at 2, so the default 0 of the protected constructor matches none of
     * them.
     */
    private int type;  // The ACE type: see constants defined above
    private String name;  // The principal object's name
    private String role;  // The role associated to the principal, may be null
    private String filterName;  // The node xpath to be applied against the business object
    private String filterValue; // The filter value to be matched to the filter obj xpath


  
    protected HibACE()
    {}

   

   
    public HibACE(int type, String name, String role,
        String filterName, String filterValue)
    {
        this.type = type;
        this.name = name;
        this.role = role;
        this.filterName = filterName;
        this.filterValue = filterValue;
    }
    
    /**
     * Copies the five fields from the engine ACE into this persistent form.
     */
    public HibACE(ACE engineACE) {
    	this.type = engineACE.getType();
    	this.name = engineACE.getName();
    	this.role = engineACE.getRole();
    	this.filterName = engineACE.getFilterName();
    	this.filterValue = engineACE.getFilterValue();
    }
    
    /**
     * Accepts any HibACE subclass; type is compared numerically and the strings by equals, with
     * two nulls counting as equal.
     */
    public boolean equals(Object other) {
    	if (!(other instanceof HibACE)) {
    		return false;
    	}
    	HibACE otherACE = (HibACE)other;
    	
		//check type
		if (this.getType() != otherACE.getType()) {
			return false;
		}
		
		//check name
		if ( getName() == null ) {
			if ( otherACE.getName() != null) {
				return false;
			}
		} else if ( !getName().equals(otherACE.getName()) ) {
			return false;
		}
    			
		//check role
		if ( getRole() == null ) {
			if ( otherACE.getRole() != null) {
				return false;
			}
		} else if ( !getRole().equals(otherACE.getRole()) ) {
			return false;
		}
    			
		//check filterName
		if ( getFilterName() == null ) {
			if ( otherACE.getFilterName() != null) {
				return false;
			}
		} else if ( !getFilterName().equals(otherACE.getFilterName()) ) {
			return false;
		}
    			
		//check filterValue
		if ( getFilterValue() == null ) {
			if ( otherACE.getFilterValue() != null) {
				return false;
			}
		} else if ( !getFilterValue().equals(otherACE.getFilterValue()) ) {
			return false;
		}
    	
		return true;
    }
    
    public int hashCode() {
    	// Each null field adds a fixed constant, so equal ACEs always give the same hash, as
    	// equals requires.
    	return this.type + (this.name == null ? 1 : this.name.hashCode()) + (this.role == null ? 2 : this.role.hashCode())
    		    	+ (this.filterName == null ? 3 : this.filterName.hashCode()) + (this.filterValue == null ? 4 : this.filterValue.hashCode());
    }

/**
 * Returns the ACE type, one of the type constants defined above.
 */
    public int getType()
    {
        return this.type;
    }

    public void setType(int newType)
    {
        this.type = newType;
    }

/**
 * Returns the ACE user or title objec name.
 */
    public String getName()
    {
        return this.name;
    }

    public void setName(String newName)
    {
        this.name = newName;
    }

/**
 * Returns the associated team or role to a user. May be null.
 */
    public String getRole()
    {
        return this.role;
    }

    public void setRole(String newRole)
    {
        this.role = newRole;
    }

/**
 * Returns the corresponding xpath item to be applied against
 * the business object.
 */
    public String getFilterName()
    {
        return this.filterName;
    }

    public void setFilterName(String newFilterName)
    {
        this.filterName = newFilterName;
    }

/**
 * Returns the string value matching a node defined by the
 * getFilterName() call.
 */
    public String getFilterValue()
    {
        return this.filterValue;
    }

    public void setFilterValue(String newFilterValue)
    {
        this.filterValue = newFilterValue;
    }

    /**
	* Tests whether or not this ACE is a user ACE. If true,
    * the type will be USER_TYPE.
	**/
	public boolean isUser()
    {
    	return (this.type == HibACE.USER_TYPE);
    }

    /**
	* Tests whether or not this ACE is a title ACE. If true,
    * the type will be TITLE_TYPE.
	**/
	public boolean isTitle()
    {
    	return (this.type == HibACE.TITLE_TYPE);
    }

    /**
	* Tests whether or not this ACE is a group ACE. If true,
    * the type will be GROUP_TYPE.
	**/
	public boolean isGroup()
    {
    	return (this.type == HibACE.GROUP_TYPE);
    }

    /**
	* Tests whether or not this ACE is an application role ACE. If true,
    * the type will be APP_ROLE_TYPE.
	**/
	public boolean isAppRole()
    {
    	return (this.type == HibACE.APP_ROLE_TYPE);
    }

 /**
 * Attempts a field by field comparison with another ACE.
 * If all fields are identical, a value of true is returned.
 * Otherwise, the return value is false. A null argument
 * yields false.
 * @param other another ACE object to compare against.
 */
 public boolean sameAs(HibACE other)
 {
   // Matches equals field by field, but takes a HibACE directly and returns false on null.
   if (other == null) return false;
   if (this.type != other.type) return false;

   if (this.name == null)
   {
   	if (other.name != null) return false;
   }
   else
	   if (!this.name.equals(other.name)) return false;
   	
   if (this.role == null)
   {
   	if (other.role != null) return false;
   }
   else
	   if (!this.role.equals(other.role)) return false;

   	
   if (this.filterName == null)
   {
   	if (other.filterName != null) return false;
   }
   else
	   if (!this.filterName.equals(other.filterName)) return false;

	if (this.filterValue == null)
   {
   	if (other.filterValue != null) return false;
   }
   else
	   if (!this.filterValue.equals(other.filterValue)) return false;
   
   return true;
 }

 /**
 * Attempts a field by field comparison with another ACE ignoring null values.
 * If all fields match except the ones whose values are null, a value of true is returned.
 * Otherwise, the return value is false.
 * @param other another ACE object to compare against.
 */
 public boolean equalsIgnoreNull(HibACE other)
  {
   //if this or other's type is UNSPECIFIED, the comparison
   //will always be satisfied
   if ( this.type != HibACE.UNSPECIFIED_TYPE && other.type != HibACE.UNSPECIFIED_TYPE)
   {
	   //if neither one is unspecified, compare their equality
	   if (this.type != other.type) 
		   return false;
   }

   //compare names (only when both are set)
   if (this.name != null && other.name != null)
   {
   	if (!this.name.equals(other.name)) 
		   return false;
   }

   //compare roles (only when both are set)
   if (this.role != null && other.role != null)
   {
   	if (!this.role.equals(other.role)) 
		   return false;
   }

   //compare filterNames (only when both are set)
   if (this.filterName != null && other.filterName != null)
   {
   	if (!this.filterName.equals(other.filterName)) 
		   return false;
   }

   //compare filterValues (only when both are set)
   if (this.filterValue != null && other.filterValue != null)
   {
   	if (!this.filterValue.equals(other.filterValue)) 
		   return false;
   }

   return true;
 }

 public String toString()
  {
	  return ("HibACE: type " + this.type + ", name '" + this.name + "', role '" + this.role + "', filterName '" +
		this.filterName + "', filterValue '" + this.filterValue + "'");
  }

}
