package com.gb.jalrotor

/** The receiver SensorModuleInit is given; it sets no options. */
class SensorModuleBuilder
