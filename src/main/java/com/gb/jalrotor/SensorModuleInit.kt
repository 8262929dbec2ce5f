package com.gb.jalrotor

/**
 * Builder callback for a SensorModuleBuilder whose empty body configures nothing.
 */
object SensorModuleInit : (SensorModuleBuilder) -> Unit {
    override fun invoke(create: SensorModuleBuilder) {
    }
}
