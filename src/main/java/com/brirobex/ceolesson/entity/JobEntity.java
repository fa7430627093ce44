package com.brirobex.ceolesson.entity;

/**
 * An open position on the join-us page: its name, duties and requirements.
 */
public class JobEntity {
    private String name;
    private String duty;
    private String requirement;

    public JobEntity(String name, String duty, String requirement) {
        this.name = name;
        this.duty = duty;
        this.requirement = requirement;
    }

    public String getName() {
        return name;
    }

    public String getDuty() {
        return duty;
    }

    public String getRequirement() {
        return requirement;
    }
}
