// Stand-in for ics-openvpn's ConnectionStatus: the VPN connection levels.
package de.blinkt.openvpn.core

enum class ConnectionStatus { LEVEL_START, LEVEL_NOTCONNECTED, LEVEL_CONNECTED }
