package com.galrodor.d.a.f.guidance;

import com.galrodor.d.a.feature.Feature;

/**
 * Shape of a computed route, with its list of crossings and the
 * guidance and way descriptions derived from them.
 */
public class RouteShape extends Feature
{
    /** Text description of this Shape */
    public String title = null;
    /** Text summary of this Shape */
    public String summary = null;
    /** List of crossings */
    public InstructionList crossings = null;
    /** Full guidance description */
    public CrossingDescription guidanceDescription = null;
    /** Full way description */
    public CrossingDescription wayDescription = null;

    /** Crossing analysis profile for these crossings */
    protected TurnRules profile = null;

    /**
     * Shared by every shape that has no profile of its own; built once when the class loads.
     */
    protected static TurnRules defaultProfile = null;
    
    static {
        defaultProfile = new TurnRules();
        defaultProfile.addDefaultShortcuts();
        defaultProfile.addDefaultRules();
    }
    
    /**
     * Descriptions that are already cached are not rebuilt for the new profile. Null falls back to
     * the default.
     */
    public void setProfile(TurnRules profile)
    {
        this.profile = profile;
    }
    
    public InstructionList getCrossings()
    {
        return crossings;
    }
    
    public TurnRules getProfile()
    {
        // The static block has already set the default, so this never returns null.
        return profile == null ? defaultProfile : profile;
    }
    
    public CrossingDescription getGuidanceDescription()
    {
        if(crossings != null) {
            // Built once and cached. Later changes to crossings or to the profile do not show in
            // it.
            if(guidanceDescription == null)
                guidanceDescription = new CrossingDescription(getProfile(), crossings);
            return guidanceDescription;
        } else return null;
    }
    
    public CrossingDescription getWayDescription()
    {
        if(crossings != null) {
            if(wayDescription == null) {
                // The profile may be the shared default, so its settings are put back afterwards
                // to leave other shapes unaffected.
                TurnRules profile = getProfile();
                
                // build with no minimum distance and verbosity 2, then restore the profile
                double saveRadius = profile.getMinDistance();
                profile.setMinDistance(-1.0);
                int saveVerbosity = profile.getVerbosity();
                profile.setVerbosity(2);
                wayDescription = new CrossingDescription(profile, crossings);
                profile.setMinDistance(saveRadius);
                profile.setVerbosity(saveVerbosity);
            } 
            return wayDescription;
        } else return null;
    }
    
    
    @Override
    public String toString() 
    {
        String text = "";
        text += "Shape:\n";
        text += super.toString();
        if(getCrossings() != null) {
            text += "Crossing Description:\n";
            text += crossings.toString();
        }
        
        // These getters build and cache both descriptions if that has not happened yet.
        CrossingDescription guidanceDesc = getGuidanceDescription();
        if(guidanceDesc != null) {
            text += "Guidance Way Description:\n";
            text += guidanceDesc.toString();
        }

        CrossingDescription wayDesc = getWayDescription();
        if(wayDesc != null) {
            text += " Way Description:\n";
            text += wayDesc.toString();
        }
        
        return text;
    }
}
