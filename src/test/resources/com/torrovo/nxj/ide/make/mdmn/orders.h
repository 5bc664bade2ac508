#define MAX_ORDERS 10
