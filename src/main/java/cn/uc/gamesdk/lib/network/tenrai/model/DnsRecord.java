package cn.uc.gamesdk.lib.network.tenrai.model;

public class DnsRecord {
	public String hostname;
	public String ip;
	public String ttl;

	@Override
	public int hashCode() {
		return (hostname + ip).hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof DnsRecord) {
			DnsRecord t = (DnsRecord) o;
			return hostname.equals(t.hostname) && ip.equals(t.ip);
		}
		return false;
	}

	@Override
	public String toString() {
		return "hostname=" + hostname + ", ip=" + ip + ", ttl=" + ttl;
	}
}
