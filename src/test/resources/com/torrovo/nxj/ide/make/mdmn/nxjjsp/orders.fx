<form name="orders" is_maf="false">
</form>
